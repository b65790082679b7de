/*
 * Shows who has scored the current user's entry: a list header with the user's avatar, score, rank
 * and scorer count, all taken from intent extras, sits above a pull-to-refresh XListView of
 * scorers loaded page by page. initViews must inflate the header before initData runs, because
 * initData attaches click listeners to the header's views. initData then reads the extras, builds
 * the adapter, fills the header and calls initListView, which registers the refresh and load-more
 * handlers and fires the first refresh. requestMarks fetches a page through a cache-aware
 * callback, and applyMarks hands the reply to the parser and refreshes the adapter.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.MarkListAdapter;
import com.dalvario.dgq.entity.NumyphOrMangodFace;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.parser.NymphOrGodParser;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.widget.waterpull.XListView;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示我的打分名单
 *
 */
public class GiveMeMarkLIsitActivity extends BaseActivity implements View.OnClickListener {
	// 等级分数的排名
	private TextView tvTitle, tvMyScore, tvMyRank, tvMyCount;
	private ImageView btnBack, ivHeadImage;
	// 邀请转发分享界面
	private Button inviteButton;
	private XListView markListView;
	// 给自己打分的头像实体
	private List<NumyphOrMangodFace> markList;
	// 打分接口的请求参数
	private int thid, fsid;
	/**
	 * Read from the "qi" extra and handed only to the adapter's constructor.
	 */
	private int qi;
	// 打分接口头像阅读分享数据自己绑定
	private int top, number, pageIndex = 1, sex;
	private String picUrl, author, avatar;
	// 我的分数
	private double score;
	// 女神适配器
	private MarkListAdapter markAdapter;
	// 女神解析
	private NymphOrGodParser markParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_give_me_mark_list);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_back);
		tvTitle.setText("谁给我打分");
		btnBack = (ImageView) findViewById(R.id.btn_back);
		markListView = (XListView) findViewById(R.id.xlv_give_me_mark);
		// The header has to exist before initData runs, since initData immediately sets listeners
		// on inviteButton and ivHeadImage, which are only found inside this header.
		initHeaderViews();
	}

	@Override
	protected void initData() {
		ivHeadImage.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		markList = new ArrayList<>();
		markParser = new NymphOrGodParser();
		Intent intent = getIntent();
		// Missing extras fall back to 0 or null, so with no "thid" the list request asks for
		// scorers of id 0.
		fsid = intent.getIntExtra("fsid", 0);
		thid = intent.getIntExtra("thid", 0);
		avatar = intent.getStringExtra("avater");
		author = intent.getStringExtra("author");
		// 得到分数
		score = intent.getDoubleExtra("score", 0);
		// 排名
		top = intent.getIntExtra("top", 0);
		// 有几个人打分了
		number = intent.getIntExtra("number", 0);
		// 图片地址用于分享
		picUrl = intent.getStringExtra("pic");
		sex = intent.getIntExtra("sex", 0);
		qi = intent.getIntExtra("qi", 0);
		// The adapter holds markList, the same list object that initListView later hands to every
		// request.
		markAdapter = new MarkListAdapter(context, markList, markListView, qi);
		markListView.setAdapter(markAdapter);

		markAdapter.setFsid(fsid);

		// Concatenating with an empty string uses Double's formatting, so a score of 8.5 shows as
		// "8.5" and a whole 8 shows as "8.0".
		tvMyScore.setText(score + "");
		// 排名
		tvMyRank.setText("排名：" + top);
		tvMyCount.setText(number + "人打分");

		// 加載頭像
		loadHeadImage(ivHeadImage, avatar);
		initListView(markList);
	}

	// 初始化列表头部视图
	private void initHeaderViews() {
		View headView = View.inflate(GiveMeMarkLIsitActivity.this,
				R.layout.dgq_include_my_mark, null);
		// The header is attached to the list view so that it scrolls together with the scorer
		// rows.
		markListView.addHeader(headView);
		inviteButton = (Button) headView.findViewById(R.id.bt_invite_give_mark);
		ivHeadImage = (ImageView) headView
				.findViewById(R.id.iv_include_my_mark_head_image);
		tvMyScore = (TextView) headView
				.findViewById(R.id.tv_include_god_my_mark);
		tvMyRank = (TextView) headView
				.findViewById(R.id.tv_include_my_mark_rank);
		tvMyCount = (TextView) headView
				.findViewById(R.id.tv_include_my_mark_count);

	}

	/**
	 * 加载头像
	 */
	private void loadHeadImage(ImageView ivAvatar, String url) {
		// Both the display options and the load listener come from the resource config chosen by
		// sex, so the placeholder follows the user's sex.
		ImageLoader.getInstance().displayImage(url,ivAvatar, ImageLoaderHelper.getResourceConfig(sex).getOptions(), ImageLoaderHelper.getResourceConfig(sex).getListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initListView(final List<NumyphOrMangodFace> list) {
		markListView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				requestMarks(list, ListenerType.onRefresh);
			}

			@Override
			public void onLoadMore() {
				requestMarks(list, ListenerType.onload);
			}
		});
		// 請求數据
		requestMarks(list, ListenerType.onRefresh);
		// 刷新
		markAdapter.notifyDataSetChanged();
	}

	// 请求打分列表
	private void requestMarks(final List<NumyphOrMangodFace> list,
			final ListenerType type) {

		// A refresh always restarts from page 1, while load-more reuses the current pageIndex.
		if (type == ListenerType.onRefresh) {
			pageIndex = 1;
		}
		AsyncRequestClient.request(ApiRequests.getFaceScoreSupporters(thid, pageIndex),
				new CacheAwareCallback() {

					@Override
					public void onSuccess(int errorCode, String message,
										  Object returnObject) {
						// finishLoad gets true here and in the offline-cache branch but false on
						// failure, which leaves the list contents untouched.
						markListView.finishLoad(true);
						applyMarks(list, returnObject, type);

					}

					@Override
					public void onFailure(int errorCode, String message,
										  Object returnObject) {
						markListView.finishLoad(false);
					}

					@Override
					public void onNetworkCache(int errorCode, String message,
											   Object returnObject) {
						// pageIndex is advanced only in this callback, so the page a later
						// load-more requests depends on this branch having run.
						pageIndex++;
						applyMarks(list, returnObject, type);
					}

					@Override
					public void onOfflineCache(int errorCode, String message,
											   Object returnObject) {
						markListView.finishLoad(true);
						applyMarks(list, returnObject, type);

					}

				});
		// Runs as soon as the request has been sent, without waiting for its outcome.
		PreferenceHelper.setFlag("ismark");

	}

	private void applyMarks(List<NumyphOrMangodFace> list, Object data,
			ListenerType type) {
		// On refresh the old rows are cleared first, so the parsed page replaces them; on
		// load-more the existing rows are left for the parser to build on.
		if (type == ListenerType.onRefresh) {
			markList.clear();
		}
		markList = markParser.parseFaceList(list, data);
		// The page size given to the list view is the size of the list returned by the parser.
		markListView.setPageSize(markList.size());
		markAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();

			break;
		case R.id.iv_include_my_mark_head_image:
			// 获取信息然后跳转一到点击个人写
			Intent profileIntent = new Intent();
			profileIntent.setClass(context, PersionalCenterActivity.class);
			profileIntent.putExtra("uid", BaseApp.userSession.uid);
			profileIntent.putExtra("avater", avatar);
			profileIntent.putExtra("author", author);
			profileIntent.putExtra("sex", sex);
			context.startActivity(profileIntent);

			break;
		case R.id.bt_invite_give_mark:

			Intent shareIntent = new Intent();
			shareIntent.setClass(context, ShareActivity.class);
			shareIntent.putExtra("from_where", "BigViewAdapater");
			shareIntent.putExtra("thid", thid);
			shareIntent.putExtra("fsid", fsid);
			// 自己的uid
			shareIntent.putExtra("uid", BaseApp.userSession.uid);
			shareIntent.putExtra("shareType", 5);
			shareIntent.putExtra("image", picUrl);
			shareIntent.putExtra("author", author);
			shareIntent.putExtra("headImage_url", avatar);
			// Sex 0 and 1 each get their own share message; any other value sends no "message"
			// extra at all.
			if (sex == 0) {
				// 分享给别人让他打分
				shareIntent.putExtra("message", "女神爱拍拍");

			} else if (sex == 1){
				shareIntent.putExtra("message", "男神爱拍拍");
			}
			startActivity(shareIntent);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The content view is replaced before the superclass teardown runs.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
