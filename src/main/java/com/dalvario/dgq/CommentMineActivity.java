/*
 * Shows the signed-in user's "回复我的" (replies to me) items in a paged AutoListView that supports
 * both pull-to-refresh and load-more. Both gestures go through loadComments. It takes the page id
 * from listView.pageInfo and requests ApiRequests.getSysPostList with cache support. Every
 * non-null payload, whether cached or from the network, passes through onDataLoaded. That method
 * resets the local "post" counter, updates friend status, merges the parsed rows into mineList and
 * switches to the empty-state image when nothing is left.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.aboutMe.adapter.AboutMineAdapter;
import com.dalvario.dgq.aboutMe.model.AboutMine;
import com.dalvario.dgq.data.FriendDao;
import com.dalvario.dgq.data.NumberDao;
import com.dalvario.dgq.data.sqlite.ContextStatsReporter;
import com.dalvario.dgq.data.sqlite.SqliteNumberDao;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.parser.AboutMineParser;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论我的
 */
public class CommentMineActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Layout shown in place of the list when a load leaves mineList empty; it is also handed to
	 * the adapter.
	 */
	private LinearLayout emptyLayout;
	private AutoListView listView;
	private List<AboutMine> mineList;
	private ImageView emptyImage;
	private AboutMineParser listMerger;
	/**
	 * Decoded only when a load produces an empty list, then set on emptyImage.
	 */
	private Bitmap emptyBitmap = null;
	private AboutMineAdapter adapter;
	private ImageView backButton;
	private TextView backLabel;
	/**
	 * Reset to 0 on refresh; the request's page id is read from listView.pageInfo, not from this
	 * field.
	 */
	int pageIndex;
	private RequestSender responseParser;
	Context context;
	private FriendDao friendDao;
	private NumberDao numberDao;

	@Override
	protected void onStart() {
		super.onStart();
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.dgq_comment_mine);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		listView = (AutoListView) findViewById(R.id.lv_commentmine_list);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_commentmine_img);
		emptyImage = (ImageView) findViewById(R.id.iv_disagree_head);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backLabel = (TextView) findViewById(R.id.tv_back);
		backLabel.setText("回复我的");
		listView.setRefreshMode(ALVRefreshMode.BOTH);
	}

	@Override
	protected void initData() {
		context = this;
		pageIndex = 0;
		numberDao = new SqliteNumberDao(context);
		responseParser = new RequestSender(context);
		listMerger = new AboutMineParser();
		mineList = new ArrayList<AboutMine>();
		friendDao = new ContextStatsReporter(context);
		adapter = new AboutMineAdapter(context, listView, mineList, R.layout.dgq_agree_mine_item, 
				1, emptyLayout, true);

		listView.setAdapter(adapter);

		listView.setOnLoadListener(new AutoListView.LoadListener() {

			@Override
			public void onLoadMore() {
				loadComments(ListenerType.onload);
			}
		});
		listView.setOnRefreshListener(new AutoListView.RefreshListener() {

			@Override
			public void onRefresh() {
				pageIndex = 0;
				loadComments(ListenerType.onRefresh);

			}

		});

		listView.notifyRefresh();

		backButton.setOnClickListener(this);
		backLabel.setOnClickListener(this);
	}

	private void loadComments(ListenerType type) {
		// The page id depends on whether this is a refresh or a load-more. Each callback captures
		// type, so cached and network results are merged the same way the request was made.
		AsyncRequestClient.requestWithCache(ApiRequests.getSysPostList(listView.pageInfo.getPageID(type)), 
				new CacheAwareCallback() {
			
			@Override
			public void onSuccess(int code, String msg, Object json) {
				listView.onLoadComplete(true);
				onDataLoaded(type, json);
			}
			
			@Override
			public void onNetworkCache(int code, String msg, Object json) {
				// Cached network data is shown early only for a refresh. A refresh clears the list
				// first, so the later onSuccess replaces those rows. On load-more, handling both
				// results would append the same page twice.
				if (type.equals(ListenerType.onRefresh)) {
					onDataLoaded(type, json);
				}
			}
			
			@Override
			public void onFailure(int code, String msg, Object json) {
				listView.onLoadComplete(false);
				// A failure makes the list visible again and hides the empty-state layout, even if
				// it was showing.
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onOfflineCache(int code, String msg, Object json) {
				listView.onLoadComplete(true);
				onDataLoaded(type, json);
			}
		});
	}

	public void onDataLoaded(ListenerType type, Object json) {
		// A null payload changes nothing: the counter is not reset and the list and adapter are
		// left as they were.
		if (json != null) {
			// These side effects run on every non-null load, including cached ones and load-more
			// pages.
			reportPost();
			friendDao.updateFriendStatus(BaseApp.userSession.uid, -200, 0);
			
			if (type.equals(ListenerType.onRefresh)) {
				mineList.clear();
			}
	
			// The parser merges json into the current list. After a refresh it starts from an
			// empty list, so the result holds just the first page.
			mineList = listMerger.parseAboutMine(mineList, json);
			if (mineList.size() == 0) {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				emptyBitmap = ImageUtils2.decodeResource(context, R.drawable.icn_huifu);
				emptyImage.setImageBitmap(emptyBitmap);
			}
	
			// endMark from the payload tells the list whether more pages can be loaded.
			listView.setEndMark(JsonUtils.getIntValue(json, "endMark"));
			if (mineList.size() > 0) {
				// Jumps back to the top whenever rows exist, after a load-more as well as after a
				// refresh.
				listView.setSelection(0);
			}
	
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 重置回复数为0
	 */
	private void reportPost() {
		// Stores 0 under the key "post" for the current uid in the local number store.
		numberDao.setNumber("post", BaseApp.userSession.uid, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.tv_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	};
}
