/*
 * Requests Alipay order info for renewing the cached order and routes the reply to a PayCallback.
 * A loading dialog covers the request and is dismissed before any callback. The reply's
 * extraInfo.paymentStatus picks the route: 0 hands over the "results" string, 9 refreshes the
 * order cache first, and 9 and every other status go to onStatus.
 */
package com.dalvario.modules.dagongloan.payDialog.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.payDialog.alipay.PayCallback;
import com.dalvario.dgq.widget.LoadingDialog;

public class OrderPayPresenter extends BaseRequestHelper{
    /**
     * Created in the constructor from the given context and reused for every request.
     */
    private final LoadingDialog loadingDialog;
    private final PayCallback payCallback;
    private final Context context;

    public OrderPayPresenter(PayCallback payCallback,Context context) {
        this.payCallback = payCallback;
        this.context = context;
        loadingDialog = new LoadingDialog(context);
    }

    public void requestAlipayOrder(int renewalDays){
        // The order id comes from OrderNumberCache rather than from a parameter.
        int id = OrderNumberCache.loadOrderNumber().id;
        ApiRequest request = LoanApi.getAlipayOrderInfo(id,renewalDays);
        loadingDialog.showLoadingOptional("正在支付...", false);
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object obj) {
                loadingDialog.dismiss();
                int paymentStatus = JsonUtils.getIntField(JsonUtils.getJsonObject(obj, "extraInfo"), "paymentStatus");
                // Status 9 saves the whole response as the new order cache only if it parses as an
                // OrderNumber, then reports the status.
                if (paymentStatus == 9){
                    OrderNumber order = JsonUtils.parseResults(obj, OrderNumber.class);
                    if (order != null){
                        OrderNumberCache.saveOrderCache(context,obj);
                    }
                    payCallback.onStatus(paymentStatus);
                }else if(paymentStatus == 0){
                    // Status 0 passes the raw "results" string to onResult.
                    String results = JsonUtils.getStringValue(obj, "results");
                    payCallback.onResult(results);
                }else {
                    payCallback.onStatus(paymentStatus);
                }
            }

            @Override
            public void onFailure(int code, String msg, Object obj) {
                // Failure dismisses the dialog too, so it is always closed before a callback.
                loadingDialog.dismiss();
                payCallback.onError(msg);
            }
        });
    }
}
