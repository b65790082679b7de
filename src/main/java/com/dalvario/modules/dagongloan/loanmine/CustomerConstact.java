/*
 * Runs the contact-support screen: it lists common questions page by page, opens a tapped
 * question's url in WebviewActivity, and offers an online chat button and a phone button.
 * QuestionPresenter is built with this activity as its view and is given the type intent extra,
 * both on start and on each load-more. The DataView callbacks below store the returned items,
 * refresh the adapter, set the list's load state and advance the page counter. Each button click
 * writes its outcome into chatSuccess and errorMsg, then calls reportKefuEvent, which sends them
 * to analytics with the current order status.
 */
package com.dalvario.modules.dagongloan.loanmine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.easemob.hxchat.activity.ChatActivity;
import com.dalvario.dgq.easemob.hxchat.activity.ChatLoginChecker;
import com.dalvario.dgq.easemob.hxchat.domain.HxAttrType;
import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.AutoListViewWithScrollView;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.loanmine.adapter.QuestionStyleAdapter;
import com.dalvario.modules.dagongloan.loanmine.presenter.QuestionPresenter;
import com.dalvario.modules.dagongloan.model.DgdQuestionModel;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * TODO<联系客服页面>
 */
public class CustomerConstact extends CustomBaseActivity<CustomBaseBiz> implements
		CustomerConstactView
{
	private List<DgdQuestionModel> questions;   //问题数据
	private QuestionStyleAdapter adapter;
	private AutoListViewWithScrollView listView;
	/**
	 * Page counter handed out by getCount; it starts at 1 in initData and only showEmpty raises
	 * it.
	 */
	private int page;
	private FrameLayout serviceLayout,callLayout;
	private QuestionPresenter presenter;
	private TextView emptyView;
	private String phoneNumber;
	/**
	 * Source code from the type intent extra, default 1; it is sent to the presenter and mapped to
	 * a label by reportStateEvent.
	 */
	private int type;
	private TextView titleView;
	/**
	 * Outcome of the last chat or call click, shared by both click handlers and read by
	 * reportKefuEvent; errorMsg holds the matching reason, or 无 on success.
	 */
	private boolean chatSuccess;
	private String errorMsg="无";

	@Override
	protected int getLayoutId() {
		return R.layout.dgd_customconstact_layout;
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewCached(R.id.dagongloan_tv_title);
		findViewCached(R.id.dagongloan_rl_message).setVisibility(View.GONE);
		listView = (AutoListViewWithScrollView) findViewCached(R.id.alv_contact_listview);
		serviceLayout = (FrameLayout) findViewCached(R.id.fl_service);
		callLayout = (FrameLayout) findViewCached(R.id.fl_call);
		emptyView = (TextView) findViewCached(R.id.tv_empty);
	}

	@Override
	protected void initData() {
		titleView.setText("联系客服");
		phoneNumber="02100000000";
		listView.setRefreshMode(ALVRefreshMode.FOOT);
		questions = new ArrayList<>();
		listView.setEmptyView(emptyView);
		adapter = new QuestionStyleAdapter(questions,
				R.layout.dagongloan_loanmain_question_alv_item,1);
		listView.setAdapter(adapter);
		presenter = new QuestionPresenter(this);
		page=1;
		type=getIntent().getIntExtra("type",1);
		presenter.loadPage(type);
		listView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				presenter.loadPage(type);
			}
		});
		/**数据上报*/
		reportStateEvent(type);
		serviceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chat needs both an app login and a logged-in chat session; without app login the
				// user is sent to the login screen and the activity stack is finished.
				if(BaseApp.isLogin()) {
					try {
						trackEvent("lxkf-zaixiankefu");
						logManager.logOperation("417", OpType.onClick);
						if (ChatLoginChecker.isLoggedIn()) {
							chatSuccess=true;
							errorMsg="无";
							Intent intent = new Intent();
							intent.setClass(CustomerConstact.this, ChatActivity.class);
							intent.putExtra("author", "客服中心");
							intent.putExtra("userId", "30000");
							intent.putExtra("rank", 20);
							intent.putExtra("is_waiter", 1);
							intent.putExtra("attrType", HxAttrType.kefu);
							/**设置聊天类型*/
							intent.putExtra("chatType", 1);
							intent.putExtra("sex", 1);
							intent.putExtra("is_fans", 1);
							startActivity(intent);
						} else {
							chatSuccess=false;
							errorMsg="环信未登录";
							trackEvent("lxkf-zaixiankefushibai");
							showToast("聊天程序加载失败，请关闭APP重新打开");
						}
					} catch (Exception e) {
						// An exception while starting chat is recorded as a failure with its text,
						// so the report below still runs.
						chatSuccess=false;
						errorMsg=e.toString();
						e.printStackTrace();
					}
				}else{
					chatSuccess=false;
					errorMsg="用户未登录";
					openActivity(Loging_Activity.class);
				   BaseApp.ActivityStackHolder.getInstance().finishAll();
				}
				// Reported after every click, whichever branch ran, using the chatSuccess and
				// errorMsg just set.
				reportKefuEvent();
			}
		});
		callLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logManager.logOperation("418", OpType.onClick);
				try {
					// Dialing is only offered in working hours: the time is compared as an hhmm
					// number, so 1405 passes the 900 to 1830 range while 859 or 1831 fails.
					int time_five=Integer.parseInt(DateUtil.getNowHhmm());
					if(time_five>=900&&time_five<=1830) {
						chatSuccess=true;
						errorMsg="无";
						trackEvent("lxkf-bodadianhua");
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}else{
						chatSuccess=false;
						errorMsg="非工作时间";
						trackEvent("lxkf-bodadianhuashibai");
						showToast("非工作时间,您可先查看常见问题");
					}
				}catch(Exception e){
					// A time value that cannot be parsed as an integer ends up here as a failure
					// carrying the exception text.
					chatSuccess=false;
					errorMsg=e.toString();
				}
				reportKefuEvent();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The bounds check skips taps whose position is not an item of the current list.
				if(questions!=null&&questions.size()>i) {
					logManager.logOperation("415", OpType.onClick);
					Intent intent_finding = new Intent();
					intent_finding.setClass(context, WebviewActivity.class);
					intent_finding.putExtra("loadurl", questions.get(i).url);
					intent_finding.putExtra("webView_title", questions.get(i).title);
					startActivity(intent_finding);
				}
			}
		});
	}

	private void reportStateEvent(int flag) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("isNewUser", FashionStatue.Builder().isInterest);
			String form_where = "未知";
			// Maps type 1 to 7 to the step the user came from; any other value is sent as 未知.
			switch (flag) {
				case 1:
					form_where = "个人信息";
					break;
				case 2:
					form_where = "公司信息";
					break;
				case 3:
					form_where = "联系人信息";
					break;
				case 4:
					form_where = "聚信力";
					break;
				case 5:
					form_where = "手机验证";
					break;
				case 6:
					form_where = "绑银行卡";
					break;
				case 7:
					form_where = "人脸识别";
					break;
			}
			jsonObject.put("fromWhere", form_where);
			AnalyticsUtil.trackEvent("StateContactEvent", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsUtil.trackException(e.toString(), "StateContactEvent");
		}
	}

	/**
	 * 客服事件上报
	 */
	private void reportKefuEvent(){
		// Builds one kefuEvent from the new-user flag, the stored order flag, the order status and
		// the last click's outcome; a failure anywhere, including loading the order, is sent as an
		// exception event instead.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("isNewUser", FashionStatue.Builder().isInterest);
			jsonObject.put("isOrderNumber", prefs.getBoolean("dgdGetOderTrue",false));
			// 获取订单编号
			OrderNumber orderNumber = OrderNumberCache.loadOrderNumber();
			if (orderNumber!=null){
				String statusName="无";
				// Groups raw status codes under a label, and the code is always appended: 159
				// gives 短信验证码校验:159, while an unlisted code gives 无 followed by the code.
				switch (orderNumber.status){
					case 102:
					case 154: statusName="聚信立填写服务密码";break;
					case 159: statusName="短信验证码校验";break;
					case 120:
					case 147: statusName="绑定银行卡";break;
					case 122:
					case 148: statusName="人脸识别";break;
					case 111:
					case 109:
					case 108:
					case 112:
					case 114:
					case 118:
					case 124: statusName="审核中";break;
					case 126:
					case 128:
					case 130: statusName="电审";break;
					case 132:
					case 131: statusName="等待放款";break;
					case 3:
					case 116:
					case 110:
					case 113:
					case 119:
					case 123:
					case 125:
					case 129:
					case 134: statusName="订单拒绝";break;
				}
				jsonObject.put("OrderNumberStatue",statusName+":"+orderNumber.status);
			}else {
				jsonObject.put("OrderNumberStatue","无");
			}
			jsonObject.put("isSuccess", chatSuccess);
			jsonObject.put("errormsg",errorMsg);
			AnalyticsUtil.trackEvent("kefuEvent", jsonObject);
		}catch(Exception e){
			e.printStackTrace();
			AnalyticsUtil.trackException(e.toString(), "kefuEvent");

		}




	}

	@Override
	public int getCount() {
		return page;
	}

	@Override
	public List<DgdQuestionModel> getItems() {
		return questions;
	}

	@Override
	public void showData(List<DgdQuestionModel> items) {
		// Replaces the field with the given list; a null or empty result calls
		// onLoadComplete(true) on the list.
		this.questions = items;
		if(items==null||items.size()==0){
			listView.onLoadComplete(true);
		}
	}

	@Override
	public void showEditorial(EditorialEntity editorial) {
	}

	@Override
	public void refresh2() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setState(boolean success, int count) {
		// Passes the load result and the item count straight to the list view.
		listView.onLoadComplete(success);
		listView.setEndMark(count);
	}

	@Override
	public void showEmpty() {
		// Advances the page counter by one, so the first call takes it from 1 to 2.
		page = page + 1;
	}
}
