/*
 * Binds each OrderNumber loan order to a list row that shows its terms, fees and status, with
 * actions to view the contract, cancel, or repay. init must be called with a Context before rows
 * are bound, because the click handlers and closeOrder use the context and the dialogs it creates.
 * A cancel goes through confirmAbandonLoan's dialog to closeOrder and reportCloseOrderEvent.
 * closeOrder calls the close API, clears the cached order and notifies the CloseSuccessListener.
 * reportCloseOrderEvent sends an analytics event describing the cached order. The row view fields
 * are reassigned on every convert call, so they always hold the most recently bound row's views.
 */
package com.dalvario.modules.dagongloan.contract.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.contract.view.LookContractActivity;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentActivity_new;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.util.SwitchConfig;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

import org.json.JSONObject;

public class MyContractAdapter extends BaseListAdapter<OrderNumber>
{

	private Context context;
	private LoadingDialog loadingDialog;
	private LocalDbManager sessionHelper;
	private AlertDialogHelper confirmDialog;
	private LinearLayout llLookContract;
	private LinearLayout llCancelContract;
	private TextView tvLookContract;
	private TextView tvCancelContract;
	private TextView tvGoRepayment;
	private LinearLayout llGoRepayment;
	private CloseSuccessListener closeSuccessListener;
	/**
	 * onSuccess in closeOrder calls this listener without a null check, so it must be set before
	 * any order can close.
	 */
	public void setCloseSuccessListener(CloseSuccessListener listener){
		closeSuccessListener = listener;
	}
	
	private RelativeLayout rlInterest;
	public MyContractAdapter(List<OrderNumber> list, @LayoutRes int laytRes,
			Boolean isShowLoading)
	{
		super(list, laytRes, isShowLoading);
	}

	/**
	 * Creates the loading dialog, local database helper and confirm dialog that convert's actions
	 * depend on.
	 */
	public void init(Context context)
	{
		this.context = context;
		loadingDialog = new LoadingDialog(context);
		sessionHelper = LocalDbManager.getInstance(context);
		confirmDialog = new AlertDialogHelper(context);
	}
	
	@Override
	public void convert(ViewHolder helper, final OrderNumber item, int posion,
			View convertView)
	{
		//查看合同
		tvLookContract=helper.findView(R.id.mycontractactivity_tv_look_contract);
		llLookContract=helper.findView(R.id.mycontractactivity_ll_look_contract);
		//取消合同
		tvCancelContract=helper.findView(R.id.mycontractactivity_tv_cancel_contract);
		llCancelContract=helper.findView(R.id.mycontractactivity_ll_cancel_contract);
		tvGoRepayment=helper.findView(R.id.mycontractactivity_tv_go_repayment);
		llGoRepayment=helper.findView(R.id.mycontractactivity_ll_go_repayment);
		rlInterest=helper.findView(R.id.rl_contract_lixi);
		//根据pid控制底部按钮的显示
		if(item.pid==1 || item.pid==2)
		{
			llGoRepayment.setVisibility(View.GONE);
		}
		else if(item.pid==3)
		{
			llGoRepayment.setVisibility(View.VISIBLE);
			llCancelContract.setVisibility(View.GONE);
		}else if(item.pid==9)
		{
			llCancelContract.setVisibility(View.GONE);
			llGoRepayment.setVisibility(View.GONE);
		}
		
		//取消合同：0-状态正常，不需取消 1-该状态可以取消
		if(item.closeAccess==1)
		{
			//可以取消
			llCancelContract.setVisibility(View.VISIBLE);
		}else
		{
			//不需取消
			llCancelContract.setVisibility(View.GONE);
		}
		 
		
		//借款期限,发放时间 ,实际还款时间针对续期单作隐藏显示处理
		if(item.actualPaymentTime==null||item.actualPaymentTime.length()==0){
			item.actualPaymentTime="---";
		}
		if(item.paymentInfo.releaseTime==null||item.paymentInfo.releaseTime.length()==0){
			item.paymentInfo.releaseTime="---";
		}
		if(item.paymentInfo.paymentDueDate==null||item.paymentInfo.paymentDueDate.length()==0){
			item.paymentInfo.paymentDueDate="---";
		}
		RelativeLayout rlTerm =helper.findView(R.id.lookcontractactivity_rl_term);
		RelativeLayout rlTermofPayment=helper.findView(R.id.lookcontractactivity_rl_term_date_of_paymen);
		RelativeLayout rlActualDay=helper.findView(R.id.lookcontractactivity_rl_actual_day);
		// A nonzero continueOrderId hides the term, release date and actual repayment rows.
		if(item.continueOrderId==0){
			rlActualDay.setVisibility(View.VISIBLE);
			rlTerm.setVisibility(View.VISIBLE);
			rlTermofPayment.setVisibility(View.VISIBLE);
			
		}else{
			rlTerm.setVisibility(View.GONE);
			rlTermofPayment.setVisibility(View.GONE);
			rlActualDay.setVisibility(View.GONE);
		}
		helper.setText(R.id.lookcontractactivity_tv_type, item.orderType)//贷款类型
				.setText(R.id.lookcontractactivity_tv_day, item.paymentInfo.createTime)//申请日期
				.setText(R.id.lookcontractactivity_tv_number, item.orderNum)//订单编号
				.setText(R.id.lookcontractactivity_tv_money, item.principal + "元")//贷款金额
				.setText(R.id.lookcontractactivity_tv_term, item.loanDays + "天")//借款期限
				.setText(R.id.lookcontractactivity_tv_term_date_of_paymen,item.paymentInfo.releaseTime)//发放日期
				.setText(R.id.lookcontractactivity_tv_agreed_day,item.paymentInfo.paymentDueDate)//到期时间
				.setText(R.id.lookcontractactivity_tv_actual_day,item.actualPaymentTime)//实际还款时间
				.setText(R.id.lookcontractactivity_tv_Trial,item.vettingFee+"元")//快速信审费
				.setText(R.id.lookcontractactivity_tv_manage, item.mangeFee + "元")//账户管理费
				.setText(R.id.lookcontractactivity_tv_interest, item.interest+"元")//利息费
				.setText(R.id.lookcontractactivity_tv_expire, item.paymentInfo.payment+"元")//到期应还
				.setText(R.id.lookcontractactivity_tv_statue, item.currentStatus);//当前状态
		// For a first loan the interest row is hidden and the two fee rows are relabeled and
		// refilled. This overwrites the fee texts set in the chain above.
		if(item.isFristLoanOrder == 1){
			rlInterest.setVisibility(View.GONE);
			// 利息变首次优惠
			helper.setText(R.id.tv_comment_txt1, "利息费");
			helper.setText(R.id.tv_comment_txt2, "首次优惠");
			helper.setText(R.id.lookcontractactivity_tv_Trial, SwitchConfig.getAmountText(item.principal, item.loanDays));
			helper.setText(R.id.lookcontractactivity_tv_manage, "首次借款免利息");
		}else{
			// 利息单独显示
			rlInterest.setVisibility(View.VISIBLE);
			helper.setText(R.id.tv_comment_txt1, "快速信审费");
			helper.setText(R.id.tv_comment_txt2, "账户管理费");
			helper.setText(R.id.lookcontractactivity_tv_Trial,item.vettingFee+"元");//快速信审费
			helper.setText(R.id.lookcontractactivity_tv_manage, item.mangeFee + "元");//账户管理费
		}
		
		//------赋值结束-----
		llLookContract.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AnalyticsUtil.trackElementClick("我的页面-我的借款-查看合同",llLookContract);
				Intent intent = new Intent(context, LookContractActivity.class);
				// The whole order goes to LookContractActivity under the "order" key, which means
				// OrderNumber is passed as a Serializable or Parcelable extra.
				intent.putExtra("order", item);
				context.startActivity(intent);
			}
		});

		llCancelContract.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// These statuses block cancellation with a toast, and no analytics event is sent
				// for them.
				if(item.status == 128 || item.status == 130 || item.status == 131 || item.status == 133 || item.status == 134){
					BaseApp.showToast("您的借款申请已到最后一步，不可取消");
				}else{
					AnalyticsUtil.trackElementClick("我的页面-我的借款-取消借款",llCancelContract);
					confirmAbandonLoan(item);
				}
			}
		});

		llGoRepayment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				AnalyticsUtil.trackElementClick("我的页面-我的借款-立即还款",llGoRepayment);
				Intent intent = new Intent(context, RepaymentActivity_new.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 放弃借款
	 */
	private void confirmAbandonLoan(final OrderNumber item)
	{
		String title = "放弃借款";
		String tips = "是否放弃借款，确认放弃后系统自动取消申请";
		String confirm = "确定";
		String cancel = "取消";
		confirmDialog.showSimpleDialog(title, tips, confirm, cancel,
				new AlertDialogHelper.ResultCallback()
				{
					@Override
					public void onResult(int confirm)
					{
						// Only result 0 closes the order. The report runs right away, while the
						// close request is still pending, so it reads the cached order before
						// onSuccess clears it.
						switch (confirm)
						{
						case 0:
							closeOrder(item);
							reportCloseOrderEvent();
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 上报放弃借款事件
	 */
	private void reportCloseOrderEvent() {
		JSONObject obj = new JSONObject();
		try {
			// isTicket is true only when a cached order exists and its ticket is greater than 0.
			if (OrderNumberCache.loadOrderNumber() != null && OrderNumberCache.loadOrderNumber().paymentInfo.ticket > 0 )
				obj.put("isTicket", true);		
			else
				obj.put("isTicket", false);
			
			String tempStatueStr = "";
			OrderNumber temOrderNumber = OrderNumberCache.loadOrderNumber();
			if(temOrderNumber != null){
				// Each pair of statuses shares a label, and unknown statuses give "无". With no
				// cached order the label stays "" and orderstatue becomes ":".
				switch (temOrderNumber.status) {
				case 154:
				case 102://聚信立填写服务密码 
					tempStatueStr = "聚信立填写服务密码";
					break;
				case 147:
				case 120://绑定银行卡
					tempStatueStr = "绑定银行卡";
					break;
				case 148:
				case 122:
					tempStatueStr = "人脸识别";
					break;
				case 159:
					tempStatueStr = "短信验证码校验";
					break;
				default:
					tempStatueStr = "无";
					break;
				}
			}
			obj.put("orderstatue", tempStatueStr + ":" + (temOrderNumber != null ? temOrderNumber.status : ""));
			AnalyticsUtil.trackEvent("CloseOrderEvent", obj);
		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsUtil.trackException(e.toString(), "CloseOrderEvent");
		}
	}

	/**
	 * 关闭订单
	 * 调用接口，刷新数据
	 */
	public void closeOrder(final OrderNumber item)
	{
		ApiRequest apiRequest = LoanApi.closeOrder(item.id);
		// Shown before the request starts and dismissed in both callbacks.
		loadingDialog.showLoadingOptional("订单关闭中...", true);
		AsyncRequestClient.request(apiRequest, new ResultListener()
		{

			@Override
			public void onSuccess(int flag, String resultStr, Object obj)
			{
				loadingDialog.dismiss();
				// Clears the cached order so later reads of OrderNumberCache find nothing to close
				// or report.
				OrderNumberCache.saveOrderCache(context, null);
				BaseApp.showToast("订单关闭成功");
				closeSuccessListener.onCloseSuccess(1);
			}

			@Override
			public void onFailure(int flag, String reason, Object obj)
			{
				loadingDialog.dismiss();
				BaseApp.showToast(reason);
			}
		});
	}
	
	public interface CloseSuccessListener{
		public void onCloseSuccess(int closeCode);
	}

}
