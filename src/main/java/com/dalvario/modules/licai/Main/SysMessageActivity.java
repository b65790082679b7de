/*
 * Shows a paged list of system messages with pull-to-refresh and load-more. On opening, it logs an
 * analytics event and stores 0 under "lcreddot". It then picks one of three start paths. If the
 * licai login already exists, it refreshes at once. If the user session only has a usable mobile,
 * it first fetches user info, stores it in licaiSession, then refreshes. If the mobile is "" or
 * "0", it hides the list. Refresh and load-more both go through loadMessages, which asks the
 * list's pageInfo for a page ID and passes the reply to onMessagesLoaded.
 */
package com.dalvario.modules.licai.Main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.Common.util.LoginCallback;
import com.dalvario.modules.licai.Main.Model.SysMessageEntity;
import com.dalvario.modules.licai.Main.adapter.SysMessageAdapter;
import com.dalvario.modules.licai.lcComments.model.LcUserInfo;
import com.dalvario.zhaogongzuowang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SysMessageActivity extends CustomBaseActivity implements View.OnClickListener {
	private AutoListView messageListView;
	private TextView titleText;
	private FrameLayout backLayout;
	private List<SysMessageEntity> messageList = new ArrayList<>();
	private SysMessageAdapter messageAdapter;
	private TextView emptyText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sysmessage;
	}

	@Override
	protected void initViews() {
		// context is set here because initData uses it for the analytics call and for the adapter.
		context=this;
		backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
		messageListView = (AutoListView) findViewById(R.id.lc_sysmessage_list);
		titleText = (TextView) findViewById(R.id.tv_center_txt);
		emptyText = (TextView) findViewById(R.id.tv_sysmessage_bottom_txt);
	}

	@Override
	protected void initData() {
		MobclickAgent.onEvent(context,"lc_tongzhi");
		BaseApp.licaiSession.saveInt("lcreddot", 0);
		titleText.setText("系统消息");
		messageListView.setRefreshMode(ALVRefreshMode.BOTH);
		// The adapter gets the same list object that onMessagesLoaded fills, plus the list view
		// itself.
		messageAdapter = new SysMessageAdapter(context, messageList,
				messageListView);
		messageListView.setOnRefreshListener(new AutoListView.RefreshListener() {

			@Override
			public void onRefresh() {
				loadMessages(ListenerType.onRefresh);
			}
		});
		messageListView.setOnLoadListener(new AutoListView.LoadListener() {

			@Override
			public void onLoadMore() {
				loadMessages(ListenerType.onload);
			}
		});
		// With isLicaiLoggedIn true and a non-zero register9F, the list refreshes at once
		// without reloading user info.
		if (BaseApp.isLicaiLoggedIn() && 0 != BaseApp.licaiSession.register9F) {
				messageListView.notifyRefresh();
		} else if (!"".equals(BaseApp.userSession.mobile)&& !BaseApp.isLicaiLoggedIn()&& !"0".equals(BaseApp.userSession.mobile)) {

			// The success path copies the fetched user fields into licaiSession before anything is
			// loaded from the list.
			LcHelper.loadUserInfo(new LoginCallback() {

				@Override
				public void onSuccess(LcUserInfo userInfo,
						String message) {
					BaseApp.licaiSession.saveString("telephone", userInfo.telephone);
					BaseApp.licaiSession.saveString("telephoneLocal", userInfo.telephoneLocal);
					BaseApp.licaiSession.saveString("username", userInfo.username);
					BaseApp.licaiSession.saveString("memberID9F", userInfo.memberID9F);
					// Login time, check code and user id are stored together in one saveLogin
					// call.
					BaseApp.licaiSession.saveLogin(userInfo.Logintime,userInfo.Checkcode,userInfo.Userid);
					BaseApp.licaiSession.saveBoolean("isLogin", true);
					BaseApp.licaiSession.saveBoolean("isRealnameAuthenticated", userInfo.isRealnameAuthenticated);
					BaseApp.licaiSession.saveBoolean("isBankAuthenticated", userInfo.isBankAuthenticated);
					// Only an is9FUser value of 1 stores 1; any other value stores 0.
					if (userInfo.is9FUser==1) {
						BaseApp.licaiSession.saveInt("isRegister9F", 1);
					} else {
						BaseApp.licaiSession.saveInt("isRegister9F", 0);
					}
					// The refresh starts only after every session value above is saved.
					messageListView.notifyRefresh();
				}

				@Override
				public void onFailure(String message) {
					// On failure the toast is the only result; no refresh is triggered, so the
					// list stays empty.
					showToast(message);

				}
			},"");

		} else if("".equals(BaseApp.userSession.mobile)|| "0".equals(BaseApp.userSession.mobile)) {
			messageListView.setVisibility(View.GONE);
		}
		messageListView.setAdapter(messageAdapter);
		bindClickListeners();
	}

	private void bindClickListeners() {
		backLayout.setOnClickListener(this);
	}

	// 获取系统消息列表
	protected void loadMessages(final ListenerType type) {
		// getPageID picks the page from the type, so refresh and load-more ask for different
		// pages.
		AsyncRequestClient.request(
				ApiRequests.operateLogList(messageListView.pageInfo
						.getPageID(type)), new ResultListener() {
					@Override
					public void onSuccess(int code, String msg,
							Object data) {
						// The list's loading state is ended before the reply is parsed; the
						// adapter is notified after parsing.
						messageListView.onLoadComplete(true);
						onMessagesLoaded(type, data);
						messageAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int code, String errorString,
							Object data) {
						messageListView.onLoadComplete(false);
						messageAdapter.notifyDataSetChanged();
						showToast(errorString);
					}

				});
	}

	protected void onMessagesLoaded(ListenerType type, Object data) {
		// A refresh clears the old items so the first page replaces them; load-more keeps them and
		// appends.
		if (type == ListenerType.onRefresh)
			messageList.clear();
		// The existing list is passed in and the returned list is assigned back.
		messageList = JsonUtils.parseResultList(data, SysMessageEntity.class,
				messageList);
		// The list view and the empty text swap visibility, based on the item count after parsing.
		if (messageList.size() == 0) {
			messageListView.setVisibility(View.GONE);
			emptyText.setVisibility(TextView.VISIBLE);
		} else {
			messageListView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(TextView.GONE);
		}
		// The response's "endMark" integer is handed to the list view after each successful load.
		messageListView.setEndMark(JsonUtils.getIntValue(data, "endMark"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_left_back:
			finish();
			break;
		}
	}
}
