/*
 * A customer-service screen that lists up to two hot questions, opens the full question list,
 * starts an online chat, or dials a support number during service hours. initData creates a
 * QuestionPresenter and asks it for the editorial and hot questions; showData fills the shared
 * questions list and refresh2 tells the adapter to redraw. The chat button and the call action
 * both set isSuccess and errorMessage, then reportKefuEvent sends them together with the user's
 * order status as one analytics event.
 */
package com.dalvario.modules.dagongloan.loanmine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.easemob.hxchat.activity.ChatActivity;
import com.dalvario.dgq.easemob.hxchat.activity.ChatLoginChecker;
import com.dalvario.dgq.easemob.hxchat.domain.HxAttrType;
import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.view.AutoListViewWithScrollView;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.loanmine.adapter.QuestionTitleAdapter;
import com.dalvario.modules.dagongloan.loanmine.presenter.QuestionPresenter;
import com.dalvario.modules.dagongloan.model.DgdQuestionModel;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.dalvario.zhaogongzuowang.time.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactCustomerServiceActivity extends CustomBaseActivity
		implements View.OnClickListener,CustomerConstactView {

	/**
	 * 联系客服
	 */
	private AutoListViewWithScrollView questionListView;
	private TextView moreQuestionView;
	private Button serviceButton;
	private TextView callView;
	private TextView titleView;
	private EditorialEntity editorialEntity;
	private String phoneNumber;
	private QuestionTitleAdapter questionAdapter;
	private List<DgdQuestionModel> questions;
	private QuestionPresenter presenter;
	/**
	 * 是否连接环信SDK成功
	 */
	private boolean isSuccess;
	/**
	 * Reason for the last failed chat or call attempt; a success resets it to "无", and
	 * reportKefuEvent sends whatever it holds.
	 */
	private String errorMessage = "无";

	@Override
	protected void initViews() {
		questionListView = (AutoListViewWithScrollView) findViewCached(R.id.contactcustomerservice_alv_question);
		moreQuestionView = (TextView) findViewCached(R.id.contactcustomerservice_tv_more_question);
		serviceButton = (Button) findViewCached(R.id.contactcustomerservice_tv_service);
		callView = (TextView) findViewCached(R.id.contactcustomerservice_tv_call);
		titleView = (TextView) findViewCached(R.id.dagongloan_tv_title);
		titleView.setText("联系客服");
		findViewCached(R.id.dagongloan_rl_message).setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// Stores this activity in the inherited context field, which the item click listener later
		// uses to build its intent.
		context = this;
		phoneNumber = "02100000000";
		presenter=new QuestionPresenter(this);
		presenter.loadEditorial();
		// showData clears and refills this same list rather than assigning a new one.
		questions = new ArrayList<DgdQuestionModel>();
		questionAdapter = new QuestionTitleAdapter(questions,R.layout.dagongloan_loanmain_service_alv_item);
		questionListView.setAdapter(questionAdapter);
		// Requested after the adapter is attached, so items later placed in the list by showData
		// can be drawn once refresh2 notifies the adapter.
		presenter.loadHotQuestions();
		questionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						// Only position 0 gets its own tracking label; every other position is
						// reported as question 2, which fits showData keeping at most two items.
						if (i==0){
							AnalyticsUtil.trackElementClick("我的页面-联系客服-常见问题1", questionListView);
						}else{
							AnalyticsUtil.trackElementClick("我的页面-联系客服-常见问题2", questionListView);
						}
						logManager.logOperation("415", OpType.onClick);
						Intent intent = new Intent();
						intent.setClass(context, WebviewActivity.class);
						// The clicked position indexes questions directly, so row order has to
						// match the list order.
						intent.putExtra("loadurl", questions.get(i).url);
						intent.putExtra("webView_title", questions.get(i).title);
						startActivity(intent);
					}
				});
		setOnClickListeners(this, moreQuestionView, callView);
		serviceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BaseApp.isLogin()) {
					try {
						AnalyticsUtil.trackElementClick("我的页面-联系客服-在线客服", serviceButton);
						trackEvent("lxkf-zaixiankefu");
						logManager.logOperation("417", OpType.onClick);// 这里判断用户是否登录
						// The app login was checked above; this checks the chat SDK login, and
						// only when both hold is the chat screen opened and the attempt marked
						// successful.
						if (ChatLoginChecker.isLoggedIn()) {
							errorMessage = "无";
							isSuccess = true;
							Intent intent = new Intent();
							intent.setClass(ContactCustomerServiceActivity.this,
									ChatActivity.class);
							intent.putExtra("author", "客服中心");
							// Fixed extras that open ChatActivity as a one-to-one conversation
							// with the service desk.
							intent.putExtra("userId", "30000");// 发送方id
							intent.putExtra("rank", 20);
							intent.putExtra("is_waiter", 1);
							intent.putExtra("attrType", HxAttrType.kefu);
							// 单聊
							intent.putExtra("chatType", 1);
							// 性别
							intent.putExtra("sex", 1);
							// 添加用户是否关注
							intent.putExtra("is_fans", 1);
							startActivity(intent);
						} else {
							errorMessage = "环信未登录";
							isSuccess = false;
							trackEvent("lxkf-zaixiankefushibai");
							showMessage("聊天程序加载失败，请关闭APP重新打开");
						}

					} catch (Exception e) {
						// Any exception from tracking or starting the chat is only recorded here,
						// so the report below still runs.
						errorMessage = e.toString();
						isSuccess = false;
					}

				}else {
					// Without an app login the attempt is recorded as failed, the login screen is
					// opened and every activity in the stack is finished.
					errorMessage = "用户未登录";
					isSuccess = false;
					openActivity(Loging_Activity.class);
					BaseApp.ActivityStackHolder.getInstance().finishAll();
				}
				// 添加本地错误信息
				reportKefuEvent();
			}
		});

	}

	/**
	 * 获取客服连接错误信息
	 */
	private void reportKefuEvent() {
		// Builds one JSON payload from the new-user flag, the stored order flag, the cached
		// order's status and the outcome fields, then tracks it as kefuEvent; a failure while
		// building or sending is reported as an exception event instead.
		JSONObject json = new JSONObject();
		try {
			// 是否是新用户
			json.put("isNewUser", FashionStatue.Builder().isInterest);
			// 是否有领取工号
			json.put("isOrderNumber", prefs.getBoolean("dgdGetOderTrue", false));
			// 领取的订单状态
			OrderNumber orderNumber = OrderNumberCache.loadOrderNumber();
			if (orderNumber != null) {
				String orderStatus = "";
				// Groups raw status codes into labels and appends the raw code, so status 131 is
				// sent as "等待放款:131" and an unlisted code such as 200 as "无:200".
				switch (orderNumber.status) {
				case 0:
					orderStatus = "无";
					break;

				case 108:
				case 111:
				case 112:
				case 118:
				case 109:
				case 124:
				case 114:
					orderStatus = "审核中";
					break;
				case 116:
				case 113:
				case 110:
				case 129:
				case 3:
				case 125:
				case 123:
				case 134:
				case 119:
					orderStatus = "订单拒绝";
					break;
				case 120:
				case 147:
					orderStatus = "绑定银行卡";
					break;
				case 126:
				case 130:
				case 128:
					orderStatus = "电审";
					break;
				case 122:
				case 148:
					orderStatus = "人脸识别";
					break;
				case 154:
				case 102:
					orderStatus = "聚信立填写服务密码";
					break;
				case 131:
				case 132:
					orderStatus = "等待放款";
					break;
				case 159:
					orderStatus = "短信验证码校验";
					break;
				default:
					orderStatus = "无";
					break;
				}
				json.put("OrderNumberStatue", orderStatus + ":" + orderNumber.status);
			} else {
				// Without a cached order the status is sent as "无" with no code.
				json.put("OrderNumberStatue", "无");
			}
			// 是否成功
			json.put("isSuccess", isSuccess);
			// 失败信息
			json.put("errorMessage", errorMessage);
			AnalyticsUtil.trackEvent("kefuEvent", json);
		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsUtil.trackException(e.toString(), "kefuEvent");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dagongloan_loanmain_contactcustomerservice;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contactcustomerservice_tv_more_question:
			trackEvent("lxkf-gengduowenti");
			logManager.logOperation("416", OpType.onClick);
			openActivity(DgdQuestionActivity.class);
			AnalyticsUtil.trackElementClick("我的页面-联系客服-更多问题", moreQuestionView);
			break;
		case R.id.contactcustomerservice_tv_call:
			logManager.logOperation("418", OpType.onClick);
			try {
				AnalyticsUtil.trackElementClick("我的页面-联系客服-拨打电话", callView);
				// The time string is parsed as a number and checked against 900 to 1830 inclusive,
				// so a value of 1831 is refused; a non-numeric string makes parseInt throw and the
				// catch records the exception.
				int hhmm = Integer.parseInt(DateUtil.getNowHhmm());
				if (hhmm >= 900 && hhmm <= 1830) {
					errorMessage = "无";
					isSuccess = true;
					trackEvent("lxkf-bodadianhua");
					Intent phoneIntent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + phoneNumber));
					// Opens the dialer with the number filled in; the user still has to place the
					// call.
					phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 启动新的Activity
					startActivity(phoneIntent);
				} else {
					errorMessage = "不在服务时间";
					isSuccess = false;
					trackEvent("lxkf-bodadianhuashibai");
					showMessage("非工作时间,您可先查看常见问题");
				}

			} catch (Exception e) {
				errorMessage = e.toString();
				isSuccess = false;
			}
			// 添加本地错误信息
			reportKefuEvent();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the toast to the UI thread, so this can be called from any thread.
	 */
	public void showMessage(final String message){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showToast(message);
			}
		});
	}


	@Override
	public void setState(boolean b, int loadEmpty) {

	}
	@Override
	public void showEmpty() {

	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public void showEditorial(EditorialEntity date) {
		editorialEntity=date;
	}

	@Override
	public List<DgdQuestionModel> getItems() {
		return questions;
	}

	@Override
	public void showData(List<DgdQuestionModel> date) {
		// Recreates the list if it was never set, since it is cleared and filled below.
		if (questions == null)
			questions = new ArrayList<DgdQuestionModel>();
		questions.clear();
		// Keeps at most the first two items: three or more copy indexes 0 and 1, one copies index
		// 0, and an empty input leaves the list empty; a null input throws on size().
		if(date.size()>=2){
			for (int i = 0; i < 2; i++) {
				questions.add(date.get(i));
			}
		}else if(date.size()>0){
			questions.clear();
			questions.add(date.get(0));
		}
	}




	@Override
	public void refresh2() {
		// Redraws the list after showData has replaced its contents.
		questionAdapter.notifyDataSetChanged();
	}
}
