/*
 * Shows the community-help screen: a refreshable list of articles below a header with four fixed
 * help entries. Each load fetches one article response, and onDataLoaded parses it twice, with
 * type arguments 1 and 0, into messageList for the list and headMessages for the header. The first
 * four header entries give the titles of the four slots. Tapping a slot or its title opens a page
 * in WebviewActivity; the fourth slot builds its address from encrypted session data instead of
 * the entry's url. initViews must run before initData, which attaches the header and the listeners
 * to the views it creates.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.SignPicsAdapter;
import com.dalvario.dgq.crypto.DesUtil;
import com.dalvario.dgq.parser.SystemMessageParser;
import com.dalvario.dgq.entity.SystemMessage;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignPicsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	Context context;
	private AutoListView listView;

	private RequestSender dataLoader;
	private SystemMessageParser messageParser;
	private SignPicsAdapter adapter;

	private List<SystemMessage> messageList;

	private View headView;//列表头部的四个帮助条目

	private TextView itemTitle1;
	private TextView itemTitle2;
	private TextView itemTitle3;
	private TextView itemTitle4;

	private LinearLayout itemLayout1;
	private LinearLayout itemLayout2;
	private LinearLayout itemLayout3;
	private LinearLayout itemLayout4;

	/**
	 * Header entries by position; openHelpItem reads slot n from index n.
	 */
	private List<SystemMessage> headMessages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_sign_pics);
		context=this;
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_back);
		listView = (AutoListView) findViewById(R.id.lv_signpics_list);

		//head
		headView = View.inflate(context,R.layout.dgq_sign_pics_head, null);
		itemTitle1 = (TextView) headView.findViewById(R.id.tv_sign_pics_item1);
		itemTitle2 = (TextView) headView.findViewById(R.id.tv_sign_pics_item2);
		itemTitle3 = (TextView) headView.findViewById(R.id.tv_sign_pics_item3);
		itemTitle4 = (TextView) headView.findViewById(R.id.tv_sign_pics_item4);
		itemLayout1 = (LinearLayout) headView.findViewById(R.id.ll_sign_pics_item1);
		itemLayout2 = (LinearLayout) headView.findViewById(R.id.ll_sign_pics_item2);
		itemLayout3 = (LinearLayout) headView.findViewById(R.id.ll_sign_pics_item3);
		itemLayout4 = (LinearLayout) headView.findViewById(R.id.ll_sign_pics_item4);
		

		titleView.setText("社区帮助");

	}

	@Override
	protected void initData() {
		dataLoader = new RequestSender(context);
		messageParser = new SystemMessageParser();
		messageList = new ArrayList<SystemMessage>();

		headMessages = new ArrayList<SystemMessage>();
		
		// The adapter is built over messageList, which onDataLoaded refills before
		// notifyDataSetChanged is called.
		adapter = new SignPicsAdapter(context, messageList,"signpic");

		listView.setOnRefreshListener(new AutoListView.RefreshListener() {

			@Override
			public void onRefresh() {
				loadData(ListenerType.onRefresh);
			}
		});
		listView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				loadData(ListenerType.onload);
			}

		});
		// Starts the first load; both listeners are registered just above, before this call.
		listView.refresh();

		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		itemLayout1.setOnClickListener(this);
		itemLayout2.setOnClickListener(this);
		itemLayout3.setOnClickListener(this);
		itemLayout4.setOnClickListener(this);
		itemTitle1.setOnClickListener(this);
		itemTitle2.setOnClickListener(this);
		itemTitle3.setOnClickListener(this);
		itemTitle4.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
	}

	/**
	 * The request takes no page argument, so refresh and load-more fetch the same data; type only
	 * decides in onDataLoaded whether the old entries are cleared first.
	 */
	protected void loadData(final ListenerType type) {
		AsyncRequestClient.request(ApiRequests.getDgqArticle(), new ResultListener() {

			@Override
			public void onSuccess(int code, String message, Object entity) {
				// Loading is marked complete before the data is applied; on failure it is marked
				// unsuccessful and both lists keep their old entries.
				listView.onLoadComplete(true);
				onDataLoaded(type, entity);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int code, String message, Object entity) {
				listView.onLoadComplete(false);
			}
		});
	}

	protected void onDataLoaded(ListenerType type, Object data) {
		// Only a refresh clears both lists; on load-more the existing lists are passed to the
		// parser as they are.
		if (type == ListenerType.onRefresh) {
			headMessages.clear();
			messageList.clear();
		}
		messageList = messageParser.parseSystemMessagesByType(messageList, data,1);
		headMessages = messageParser.parseSystemMessagesByType(headMessages, data, 0);
		// With fewer than four entries the later slots keep their layout text; for example, 2
		// entries fill only slots 1 and 2.
		if (headMessages.size() > 0) itemTitle1.setText(headMessages.get(0).title);
		if (headMessages.size() > 1) itemTitle2.setText(headMessages.get(1).title);
		if (headMessages.size() > 2) itemTitle3.setText(headMessages.get(2).title);
		if (headMessages.size() > 3) itemTitle4.setText(headMessages.get(3).title);

		// The page size is the number of list entries after parsing.
		listView.setPageSize(messageList.size());
	}

	/**
	 * Empty hook; openHelpItem calls it with the entry's snid before opening the page.
	 */
	protected void onPageChanged(final int resultid) {
	}

	@Override
	public void onClick(View arg0) {
		// Each slot's title and layout share a case, log their own operation id, and open header
		// index 0 to 3.
		switch (arg0.getId()) {
		case R.id.btn_back:
			logManager.logOperation("534",
					OpType.onClick);
			finish();
			break;
		case R.id.tv_sign_pics_item1:
		case R.id.ll_sign_pics_item1:
			logManager.logOperation("535",
					OpType.onClick);
			openHelpItem(0);
			break;
		case R.id.tv_sign_pics_item2:
		case R.id.ll_sign_pics_item2:
			logManager.logOperation("536",
					OpType.onClick);
			openHelpItem(1);
			break;
		case R.id.tv_sign_pics_item3:
		case R.id.ll_sign_pics_item3:
			logManager.logOperation("537",
					OpType.onClick);
			openHelpItem(2);
			break;
		case R.id.tv_sign_pics_item4:
		case R.id.ll_sign_pics_item4:
			logManager.logOperation("538",
					OpType.onClick);
			openHelpItem(3);
			break;
		}
	}

	/**
	 * 打开社区帮助的某一项
	 * 
	 * @param index 头部条目的序号
	 */
	public void openHelpItem(int index) {
		try {
			// An index past the loaded header entries is ignored, so tapping before data arrives
			// does nothing.
			if(index<headMessages.size()){
				
				onPageChanged(headMessages.get(index).snid);

				String url = headMessages.get(index).url;
			
				// The fourth slot ignores its entry's url and passes the session id and uid, as
				// JSON encrypted by DesUtil, in the data parameter of a fixed address.
				if(index==3){
					JSONObject jo = new JSONObject();
					jo.put("session", BaseApp.userSession.sessionId);
					jo.put("uid", BaseApp.userSession.uid);
					url="http://api.app.example/index.php?m=Dgq&c=Order&data="+DesUtil.encrypt(jo.toString());
				}
				Intent intent = new Intent();
				intent.setClass(context, WebviewActivity.class);
				intent.putExtra("loadurl", url);
				intent.putExtra("webView_title", "小助手帮助");
				context.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Swaps in the dgq_null_act layout before the superclass teardown runs.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}

}
