/*
 * Shows the current user's system messages in a list that supports both pull-to-refresh and
 * load-more. onCreate runs initViews and then initData, which builds the helpers, hooks both list
 * gestures to loadList and starts the first load. loadList sends a cached request whose callbacks
 * pass cached or fresh data to showResult. showResult clears the rows on a refresh, parses new
 * rows into the list the adapter was built on, updates the list's paging marks and notifies the
 * adapter. Each render also sets the stored "post" number to 0 and calls updateFriendStatus for
 * the user.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.SystemMessageAdapter;
import com.dalvario.dgq.data.FriendDao;
import com.dalvario.dgq.data.NumberDao;
import com.dalvario.dgq.data.sqlite.ContextStatsReporter;
import com.dalvario.dgq.data.sqlite.SqliteNumberDao;
import com.dalvario.dgq.entity.SystemMessage;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.parser.SystemMessageParser;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description 系统消息界面
 */
public class SystemMessageActivity extends BaseActivity implements
		View.OnClickListener {

	Context context;
	private AutoListView listView;
	SystemMessageAdapter adapter;

	private NumberDao numberDao;

	private ImageView backButton;
	private TextView titleText;

	/**
	 * Same list object the adapter is built on in initData, so it is only cleared and filled in
	 * place; assigning a new list would leave the adapter showing the old one.
	 */
	private List<SystemMessage> messages;
	private SystemMessageParser messageParser;

	int page;

	RequestSender dataLoader;

	/**
	 * Declared as FriendDao but holds a ContextStatsReporter; showResult calls it on every render.
	 */
	FriendDao statsReporter;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstateBundle) {
		super.onCreate(savedInstateBundle);
		setContentView(R.layout.dgq_system_message);
		context = this;

		// initViews must run first, because initData reads listView and backButton, which stay
		// null until they are found there.
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		// titles
		backButton = (ImageView) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_back);
		// systemMessage
		listView = (AutoListView) findViewById(R.id.lv_sysmessage_list);
		listView.setRefreshMode(ALVRefreshMode.BOTH);
		titleText.setText("系统消息");
	}

	@Override
	protected void initData() {
		page = 0;
		dataLoader = new RequestSender(context);
		statsReporter = new ContextStatsReporter(context);
		messages = new ArrayList<SystemMessage>();
		messageParser = new SystemMessageParser();
		numberDao = new SqliteNumberDao(context);
		adapter = new SystemMessageAdapter(context, messages, listView);

		listView.setOnRefreshListener(new AutoListView.RefreshListener() {
			@Override
			public void onRefresh() {
				loadList(ListenerType.onRefresh);
			}
		});
		listView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				loadList(ListenerType.onload);
			}
		});

		// The refresh and load listeners are registered above, so this first load reaches
		// loadList.
		listView.notifyRefresh();// 首次加载

		listView.setAdapter(adapter);
		backButton.setOnClickListener(this);
	}

	protected void loadList(final ListenerType listenerType) {
		if (listenerType == ListenerType.onRefresh)
			page = 0;
		// The page id comes from listView.pageInfo for this gesture; the page field is not sent.
		AsyncRequestClient.requestWithCache(ApiRequests.getSystemNotificationList(listView.pageInfo.getPageID(listenerType)), new CacheAwareCallback() {

			@Override
			public void onNetworkCache(int statusCode, String responseString, Object cachedData) {
				// Only a network cache marks the load complete with true. It renders data only on a
				// refresh: on a load-more the fresh page follows and would append the same rows again.
				listView.onLoadComplete(true);
				if (listenerType == ListenerType.onRefresh)
					showResult(listenerType, cachedData);
			}
			// An offline cache ends loading with false and renders on both refresh and load-more.
			@Override
			public void onOfflineCache(int statusCode, String responseString, Object cachedData) {
				listView.onLoadComplete(false);
				showResult(listenerType, cachedData);
			}
			@Override
			public void onSuccess(int statusCode, String responseString, Object parsedObject) {
				showResult(listenerType, parsedObject);
			}
			@Override
			public void onFailure(int statusCode, String responseString, Object parsedObject) {
				// A failure only ends the loading state; rows already shown stay as they are.
				listView.onLoadComplete(false);
			}
		});
	}

	protected void showResult(ListenerType type, Object cachedData) {
		requestPost();
		statsReporter.updateFriendStatus(BaseApp.userSession.uid, -100, 0);

		if (type == ListenerType.onRefresh) {
			messages.clear();
		}
		messageParser.parseSystemMessages(messages, cachedData);
		// Page size is the total row count after parsing, for example 20 rows kept plus 20 parsed
		// gives 40.
		listView.setPageSize(messages.size());
		listView.setEndMark(1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
		}
	}

	private void requestPost() {
		numberDao.setNumber("post", BaseApp.userSession.uid, 0);
	}

	/**
	 * 回收资源
	 */
	@Override
	protected void onDestroy() {
		// Swaps in an empty layout before the base teardown.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
