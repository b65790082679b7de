/*
 * Runs the renewal payment flow as a chain of requests, each sent through requestSimple with a
 * callback that reports the outcome to a RepayView. selectPayChannel starts the flow. It reads the
 * pay channel from the card list response and records it in the "PayType" preference and
 * FashionStatue.PayStyle. It then either hands bank models to the view or moves on to
 * queryPayResult. queryPayResult branches on the "results" string to submitRenewal,
 * loadWithholdStatus, a retry dialog or a message, and submitRenewal saves the returned order to
 * OrderNumberCache before reporting success. loadPayStatus runs on its own and only fills the
 * view's pay status list.
 */
package com.dalvario.modules.dagongloan.Renewal.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.jjbHome.model.PayStatus;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;
import com.dalvario.modules.dagongloan.Renewal.view.RepayView;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.dgq.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RepayWithholdPresenter extends BaseRequestHelper<OrderNumber>{

	private RepayView view;
	private Context context;
	private LoadingDialog loadingDialog;
	/**
	 * Holds the channel used last time, so a switch of channel can be detected on the next
	 * payment.
	 */
	private PrefsManager prefs;

	public RepayWithholdPresenter(RepayView view,Context mContext) {
		this.view = view;
		this.context = mContext;
		loadingDialog = new LoadingDialog(mContext);
		prefs = PrefsManager.getInstance();
	}

	/**
	 * The caller's list is passed to parseResultList together with the response text. A null parse
	 * result leaves the view untouched, while a failed request sets the view's list to null.
	 */
	public void loadPayStatus(final List<PayStatus> payStatusList){
		requestSimple(LoanApi.getAutoPayStatus(), new ResultCallback() {
			@Override
			public void onResult(int code, String msg, Object content) {
				List<PayStatus> list = JsonUtils.parseResultList(content.toString(), PayStatus.class, payStatusList);
				if(list!=null){
					view.setPayStatusList(list);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				view.setPayStatusList(null);
			}
		});
	}
    /**
     * Reached from queryPayResult: a successful request opens the automatic pay dialog, and any
     * failure falls back to the manual one.
     */
    public void loadWithholdStatus(){
        requestSimple(LoanApi.openAccount(), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object content) {
                view.showPayDialogAuto();
            }
            @Override
            public void onFailure(int code, String msg) {
                view.showPayDialogManual();
            }
        });
    }

	public void queryPayResult(){
		requestSimple(LoanApi.getPayOrderResult(101), new ResultCallback() {
			@Override
			public void onResult(int code, String msg, Object content) {
				String results = JsonUtils.getStringField(content,"results");
				// A missing or empty "results" value ends the flow here without any view callback.
				if(!TextUtils.isEmpty(results)){
					// Each of the three known result codes picks a different next step: submit the
					// renewal, offer a retry, or check the withhold status. Any other value shows
					// the "please try again later" message.
					if("02000002".equals(results)){
						submitRenewal();
					}else if("02000003".equals(results)){
						view.showPayDialogRetry();
					}else if("02000004".equals(results)){
						loadWithholdStatus();
					}else{
						view.showMessage("系统正在收款中，请稍后再试");
					}
				}
			}
			@Override
			public void onFailure(int code, String msg) {
				view.showMessage(msg);
			}
		});
	}
	public void submitRenewal(){
		requestSimple(LoanApi.getOpenOrder(), new ResultCallback() {
			@Override
			public void onResult(int code, String msg, Object content) {
				// The response content becomes the cached order, which RenewalFragment reloads in
				// onRenewSuccess and onResume.
				OrderNumberCache.saveOrderCache(context,content);
				view.onRenewSuccess(0);
			}
			@Override
			public void onFailure(int code, String msg) {
				if(code == 4){//返回码为4时清除订单缓存
					OrderNumberCache.saveOrderCache(context,null);
				}
				view.showMessage(msg);
			}
		});
	}
	public void selectPayChannel(){
		// The card list request is keyed by the id of the order currently held in
		// OrderNumberCache.
		requestSimple(LoanApi.getUserBindingCardList(OrderNumberCache.loadOrderNumber().id), new ResultCallback() {
			@Override
			public void onResult(int code, String msg, Object content) {
				try {
					// The channel sits at extraInfo.channel.payWay. If any level is missing or
					// payWay is empty, no view callback runs.
					JSONObject extraInfo = JsonUtils.getJsonObject(content,"extraInfo");
					if(extraInfo!=null){
						JSONObject json = JsonUtils.getJsonObject(extraInfo,"channel");
						if (null != json) {
							String payWay = json.optString("payWay");
							if(!TextUtils.isEmpty(payWay)){
								//上次为lianlian、本次为chinapnr时提示银行卡需重新绑定
								if (prefs.getString("PayType", "").equals("lianlian") && "chinapnr".equals(payWay)) {
									view.showBankUpdateTip();
									// Storing the new channel right away means the rebinding tip
									// shows only once per switch.
									PrefsManager.getInstance().putString("PayType", payWay);
								} else {
                                    if ("lianlian".equals(payWay)) {
                                        // PayStyle is 1 for lianlian, 0 for chinapnr and 2 for any
                                        // other channel.
                                        FashionStatue.Builder().PayStyle = 1;
                                        // The bank models are parsed from the whole response
                                        // content, not from extraInfo.
                                        List<RepayModel> bankinfoList = JsonUtils.parseResultList(content,RepayModel.class,new ArrayList<RepayModel>());
                                        view.showRepayModels(bankinfoList);
                                    }else if("chinapnr".equals(payWay)){
                                        FashionStatue.Builder().PayStyle = 0;
                                        queryPayResult();
                                    }else{
                                        FashionStatue.Builder().PayStyle = 2;
                                    }
									// Records this channel so the next call can compare against
									// it.
									PrefsManager.getInstance().putString("PayType", payWay);
								}
							}
						}
					}
				} catch (Exception e) {
					// Any parse error is logged and falls back to the manual pay dialog.
					e.printStackTrace();
					view.showPayDialogManual();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				// A 401 failure still lets the user pay manually; any other failure only shows the
				// message.
				if(code == 401){
					view.showPayDialogManual();
				}else{
					view.showMessage(msg);
				}
			}
		});
	}
}
