/*
 * requestWxPay asks the server to create a WeChat pay order and routes the reply by
 * extraInfo.paymentStatus, as OrderPayPresenter does for Alipay, but shows no loading dialog.
 * loadRepayModels fetches the bound card list through the base class's requestSimple. Both
 * requests report to the same view, so its onPayError receives failures from either. The
 * PayCallback here is the one in the callback package, not the Alipay one.
 */
package com.dalvario.modules.dagongloan.payDialog.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.payDialog.callback.PayCallback;
import com.dalvario.modules.dagongloan.payDialog.model.WxPay;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches WeChat pay parameters for an order and the repay list, and reports both to one
 * PayCallback.
 */
public class WxPayPresenter extends BaseRequestHelper<WxPay> {
    private Context context;
    /**
     * Receives every result from both requests.
     */
    private PayCallback view;

    public WxPayPresenter(Context context, PayCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * orderID and payType go straight into LoanApi.createWxPayOrder.
     */
    public void requestWxPay(int orderID,int payType){

        ApiRequest request = LoanApi.createWxPayOrder(orderID,payType);
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object obj) {
                int paymentStatus = JsonUtils.getIntField(JsonUtils.getJsonObject(obj, "extraInfo"), "paymentStatus");
                // Parsed before the status check but used only when the status is 0.
                WxPay wxPay = JsonUtils.parseResults(obj, WxPay.class);
                // Status 9 refreshes the order cache when the response parses as an OrderNumber,
                // then reports the status.
                if (paymentStatus == 9){
                    OrderNumber order = JsonUtils.parseResults(obj, OrderNumber.class);
                    if (order != null){
                        OrderNumberCache.saveOrderCache(context,obj);
                    }
                    view.onPayStatus(paymentStatus);
                }else if(paymentStatus == 0){
                    if (wxPay != null){
                        //可以请求微信支付
                        view.onWxPayReady(wxPay);
                    }else {
                        // Status 0 without WeChat parameters is reported as an error, not as a
                        // status.
                        view.onPayError("请求失败，请重试");
                    }
                }else {
                    view.onPayStatus(paymentStatus);
                }
            }
            @Override
            public void onFailure(int code, String msg, Object obj) {
                view.onPayError(msg);
            }
        });

    }

    public void loadRepayModels(){
        requestSimple(LoanApi.getBindCardList(), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object obj) {
                // Each result entry is parsed as a RepayModel, and the whole list is passed on in
                // one call.
                List<RepayModel> list = JsonUtils.parseResultList(obj, RepayModel.class,new ArrayList<RepayModel>());
                view.onRepayListLoaded(list);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure reuses onPayError, so the view can't tell a card-list error from a
                // payment error by the method alone.
                view.onPayError(msg);
            }
        });
    }
}
