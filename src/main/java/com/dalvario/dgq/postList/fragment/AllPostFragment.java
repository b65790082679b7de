/*
 * Shows one tab of a topic's post list with a header of notices, and loads more posts when the
 * list footer asks for them. The tab position given to newInstance picks which PostDetailListBiz
 * call loads data. That biz reports back through the PostDetailView callbacks here, which reset or
 * advance the page counter and show either the list or the empty layout. initData must have set
 * helper2 and initViews the header before onActivityCreated starts the first load. The scroll
 * listener tells the hosting PostListActivity when pull-to-refresh may run, and onPostPublished
 * builds a post record from a publish result.
 */
package com.dalvario.dgq.postList.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.RecyclingImageListener;
import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.dgq.entity.PostDetail;
import com.dalvario.dgq.entity.PostNoticeData;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import com.dalvario.dgq.personalcenter.view.BaseCenterFragment;
import com.dalvario.dgq.postList.adapter.PostAdapter;
import com.dalvario.dgq.postList.adapter.PostNoticeAdapter;
import com.dalvario.dgq.postList.biz.PostDetailListBiz;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.dgq.postList.view.PostDetailView;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.AutoListViewWithScrollView;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.enums.ALVActionType;
import com.dalvario.zhaogongzuowang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 全部帖子界面
 */
public class AllPostFragment extends BaseCenterFragment implements
		PostDetailView {

	private AutoListView listView;// 帖子列表
	private PostAdapter postAdapter;
	private LinearLayout emptyLayout;// 无数据显示的布局
	private PostListActivity activity;
	/** 通知相关控件 */
	private AutoListViewWithScrollView noticeList;
	private List<PostNoticeData> noticeData;
	private PostNoticeAdapter noticeAdapter;
	private FavorLayout favorLayout;// 点赞后心型

	private List<JjbPostDetail> postList;

	/**
	 * Refresh paths reset this counter to 1 and showEmpty increments it; the biz reads it through
	 * getCount, and page 1 decides both the empty layout and whether the activity's refresh is
	 * finished.
	 */
	private int page = 1;// 页数
	private RecyclingImageListener helper2Listener = new RecyclingImageListener();
	private View notiesView;
	private View notiesLineView;
	private int listPosition;
	private Handler musicHandler;
	private int tid;
	private String townTalk;
	private PostDetailListBiz helper2;
	private int postType;
	/**
	 * True only while the list's first row sits exactly at the top; the scroll listener keeps it
	 * and isAtTop reads it.
	 */
	private boolean atTop = true;

	private View headView;
	
	private int pageIndex;

	/**
	 * 根据tid等信息创建fragment
	 */
	public static AllPostFragment newInstance(int tid, String towntalk,
			int position) {
		// These keys must match the ones onActivityCreated reads back.
		Bundle args = new Bundle();
		args.putInt("tid", tid);
		args.putString("towntalk", towntalk);
		args.putInt("position", position);
		AllPostFragment fragment = new AllPostFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_post_fragment, null);
		listView = (AutoListView) view.findViewById(R.id.alv_all_post_list_one);
		favorLayout = (FavorLayout) view.findViewById(R.id.fl_like_bg);
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_not_post_img);
		return view;
	}

	@Override
	protected void initViews(View v) {
		headView = LayoutInflater.from(context).inflate(R.layout.post_headview, null);
		noticeList = (AutoListViewWithScrollView) headView.findViewById(R.id.alv_post_notice_list);
		notiesView = headView.findViewById(R.id.view_noties);
		notiesLineView = headView.findViewById(R.id.view_noties_line);
	}

	@Override
	protected void initData() {
		helper2 = new PostDetailListBiz(this);
		// Notices that the activity handed on before this view was made are kept.
		if (noticeData == null) noticeData = new ArrayList<PostNoticeData>();
		postList = new ArrayList<>();// 帖子列表
		noticeAdapter = new PostNoticeAdapter(context, "postlist");//通知适配器

		listView.setRefreshMode(ALVRefreshMode.FOOT);
		listView.setOnLoadListener(new AutoListView.LoadListener() {

			@Override
			public void onLoadMore() {
				// The tab position picks the loader: 0 uses loadPostPage with flag 0, 1 uses
				// loadPostList, and any other value uses loadPostPage with flag 1;
				// refreshByPosition and onActivityCreated use the same mapping with onRefresh.
				if (listPosition == 0) {
					helper2.loadPostPage(ALVActionType.onload, tid, 0);
				} else if (listPosition == 1) {
					helper2.loadPostList(ALVActionType.onload, tid);
				} else {
					helper2.loadPostPage(ALVActionType.onload, tid, 1);
				}
			}
		});
		listView.set_OnScrollListener(new AutoListView.ScrollListener() {
			@Override
			public void onScrolled(AbsListView view, final int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is enabled only when the first row is visible with top 0, the
				// activity is not scrolled and its current page is this tab; for example, a first
				// row at top -12 disables it and clears atTop.
				if (firstVisibleItem == 0) {// 是否滚动到顶部;
					View firstVisiableChildView = listView.getChildAt(0);
					if (firstVisiableChildView != null
							&& firstVisiableChildView.getTop() == 0) {// 滚动到顶部时
						atTop = true;
						if (activity != null
								&& activity.getScrollY() == 0
								&& activity.getCurrentPage() == listPosition) {
							activity.getRefreshLayout().setEnableRefresh(true);
						}
					} else {
						if(activity != null)	activity.getRefreshLayout().setEnableRefresh(false);
						atTop = false;
					}
				} else {
					if(activity != null) 	activity.getRefreshLayout().setEnableRefresh(false);
					atTop = false;
				}
			}

			@Override
			public void onScrollStateChange(AbsListView view, int scrollState) {

			}
		});
		noticeAdapter.setNotices(noticeData);
		// 绑定通知适配器
		noticeList.setAdapter(noticeAdapter);
	}

	/**
	 * 根据TAB位置刷新数据
	 */
	public void refreshByPosition(int position) {
		// Resets to the first page so the callbacks treat the result as a fresh list; before
		// initData has set helper2 nothing loads.
		page=1;
		if (helper2 != null) {
			if (position == 0) {
				helper2.loadPostPage(ALVActionType.onRefresh, tid, 0);
			} else if (position == 1) {
				helper2.loadPostList(ALVActionType.onRefresh, tid);
			} else {
				helper2.loadPostPage(ALVActionType.onRefresh, tid, 1);
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arguments = getArguments();
		tid = arguments.getInt("tid");
		townTalk = arguments.getString("towntalk");
		listPosition = arguments.getInt("position");
		// helper2 is used here without a null check, so initData must already have run.
		if (listPosition == 0) {
			helper2.loadPostPage(ALVActionType.onRefresh, tid, 0);
		} else if (listPosition == 1) {
			helper2.loadPostList(ALVActionType.onRefresh, tid);
		} else {
			helper2.loadPostPage(ALVActionType.onRefresh, tid, 1);
		}
		// The notice header is added before setAdapter, and the adapter gets the list object that
		// initData created.
		listView.addHeaderView(headView);
		postAdapter = new PostAdapter(context, listView, postList,
				screenWidth, this,listPosition);
		listView.setAdapter(postAdapter);
		if (activity != null) {
			postAdapter.setFavorLayout(activity.favorLayout);
			// Posted to run later on the UI thread, so the head layout's measured height is read
			// after it has been measured.
			activity.headLayout.post(new Runnable() {
				@Override
				public void run() {
					postAdapter.setFavorOffset(activity.headLayout.getMeasuredHeight());
				}
			});
		}
	}

	@Override
	public View getScrollableView() {
		return listView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// postAdapter is only created in onActivityCreated, so this relies on that method having
		// run.
		helper2Listener.recycle();
		postAdapter.unregisterMusicReceiver();
	}

	@Override
	public void setState(boolean isNoMore, int count) {
			// Only a first-page load finishes the activity's refresh indicator; later footer loads
			// just complete the list's own loading state.
			listView.setEndMark(count);
			listView.onLoadComplete(isNoMore);
			if (page == 1 && activity != null)
				activity.finishRefresh2();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any other host leaves activity null, and every use of it in this class checks for that
		// first.
		if (context instanceof PostListActivity)
			this.activity = (PostListActivity) context;
	}

	@Override
	public void showToast4(String msg) {
		showToast(msg);
	}

	@Override
	public int getCount() {
		// Reports the page counter, not the number of posts.
		return page;
	}

	@Override
	public List<JjbPostDetail> getItems() {
		return postList;
	}

	@Override
	public void showData(List<JjbPostDetail> list) {
		// Replaces the list that getItems returns; the empty layout shows only for an empty first
		// page, so an empty later page or a null list keeps the list visible.
		postList = list;
		if(page ==1 && postList != null && postList.size()==0){
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refresh2() {
		if (postAdapter != null)
			postAdapter.notifyDataSetChanged();
	}

	@Override
	public void showEmpty() {
		// The only place the counter moves past 1; after that, showData no longer shows the empty
		// layout and setState no longer finishes the activity's refresh.
		page++;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Drops a post that shared settings mark by position and thid: for example, position 3
		// with thid 120 removes item 3 only if its thid is 120, then sets position to -1 so this
		// runs once; a mismatch leaves the setting in place.
		int position = sharedSettings.getInt("position", -1);
		if (position > -1 && postList.size() > position) {
			int thid = sharedSettings.getInt("thid", 0);
			if (position > -1 && postList.size() > 0
					&& thid == postList.get(position).thid) {
				postList.remove(position);
				postAdapter.notifyDataSetChanged();
				listView.invalidate();
				sharedSettings.putInt("position", -1);
			}
		}
	}

	public void setPostType(int postType) {
		this.postType = postType;
	}

	public boolean isAtTop() {
		return atTop;
	}
	
	/**
	 * 发帖成功之后的回调
	 */
	@SuppressWarnings("unchecked")
	public void onPostPublished(Intent data) {
		Date date = new Date();		
		// Only the time of day is kept, for example 14:05.
		SimpleDateFormat datedf = new SimpleDateFormat("HH:mm");
		String datetime = datedf.format(date);
		String imagePath = data.getStringExtra("imagePath");
		String color = data.getStringExtra("color");
		String msg = data.getStringExtra("message");
		String city = data.getStringExtra("city");
		int thid = data.getIntExtra("thid", 0);
		application = BaseApp.getInstance();
		final PostDetail single = new PostDetail();
		// postType 1 marks a music post; if the player is not playing, the song goes as a paused
		// MusicInfo to the cached player handler when one exists, and the MusicInfo is cached
		// under musicInfo either way.
		if (postType == 1) {
			String singer = data.getStringExtra("singer");
			String songName = data.getStringExtra("songname");
			String songId = data.getStringExtra("songid");
			String songLink = data.getStringExtra("songlink");
			single.posttype = postType;
			single.musicID = songId;
			single.musicName = songName;
			single.singer = singer;
			if (application == null) {
				return;
			}
			if (application.getPlayerStatus() != MusicPlayerStatus.playing) {
				Object obj = application.getCache("musicPlayerHandler", false);
				MusicInfo musicInfo = new MusicInfo();
				if (obj != null) {
					musicInfo.songId = songId;
					musicInfo.album_pic = imagePath;
					musicInfo.artistName = singer;
					musicInfo.pic = imagePath;
					musicInfo.songName = songName;
					musicInfo.tid = tid;
					musicInfo.musicPlayerStatus = MusicPlayerStatus.pause;
					musicInfo.songLink = songLink;
					musicInfo.playThid = thid;
					musicHandler = (Handler) obj;
					Message message = new Message();
					message.what = 0;
					message.obj = musicInfo;
					musicHandler.sendMessage(message);
				}
				application.putCache("musicInfo", musicInfo);
			}
		}
		// Images come from the app cache, not the intent; the colour is kept only when the image
		// path is empty, and the city becomes the tag only when it is not empty.
		Object imageListObj = application.getCache("imageList", true);
		if (imageListObj != null) {
			single.images = (List) imageListObj;
		}
		single.image = imagePath;
		single.message = msg;
		single.datetime = datetime;
		if (imagePath.equals("")) {
			single.color = color;
		}
		single.uid = BaseApp.userSession.uid;
		single.avatar = BaseApp.userSession.fullAvatar;
		single.sex = BaseApp.userSession.sex;
		single.author = BaseApp.userSession.nickname;
		single.good = 0;
		single.posts = 0;
		single.thid = data.getIntExtra("thid", 0);
		single.tid = tid;
		single.towntalk = townTalk;
		if (!"".equals(city)) {
			single.tag = city;
		}
		// Hides the empty layout only when the list already holds posts, then redraws the list and
		// scrolls it to the top.
		if (postList != null && postList.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
		}
		if (postAdapter != null) {
			postAdapter.notifyDataSetChanged();
		}

		if (listView != null) {
			listView.smoothScrollToPosition(0);
		}
	}

	/**
	 * 刷新
	 */
	public void refresh(Intent data) {
		// Switches this fragment to the topic in the intent and reloads its first page with flag 0.
		tid = data.getIntExtra("tid", 0);
		townTalk = data.getStringExtra("towntalk");
		page=1;
		if (helper2 != null) {
			helper2.loadPostPage(ALVActionType.onRefresh, tid, 0);
		}
	}

	public void startFavorAnimation(int x, int y) {
		// Starts one heart animation at the given point in this fragment's own FavorLayout.
		favorLayout.setStartPoint(x, y);
		favorLayout.addFavor();
	}
	
	public void setNoticeData(List<PostNoticeData> data){
		noticeData = data;
		// The header views can be null before initViews and the adapter before initData, so each
		// is checked; in that case only the stored field changes.
		if(noticeData != null && noticeData.size()>0){
			if(notiesView != null && notiesLineView != null){
				notiesView.setVisibility(View.VISIBLE);
				notiesLineView.setVisibility(View.VISIBLE);
			}
		}else{
			if(notiesView != null && notiesLineView != null){
				notiesView.setVisibility(View.GONE);
				notiesLineView.setVisibility(View.GONE);
			}
		}
		// 绑定数据
		if(noticeData != null && noticeAdapter != null){
			noticeAdapter.setNotices(noticeData);
			noticeAdapter.notifyDataSetChanged();
		}
	}

	public void refreshFromTop() {
		// Same reload as tab 0, and refreshFromBottom matches tabs past 1, whatever this
		// fragment's own tab position is.
		page=1;
		if (helper2 != null) {
			helper2.loadPostPage(ALVActionType.onRefresh, tid, 0);
		}
	}
	
	public void refreshFromBottom() {
		page=1;
		if (helper2 != null) {
			helper2.loadPostPage(ALVActionType.onRefresh, tid, 1);
		}
	}

	public int getPageIndex() {
		return pageIndex;
	}
}
