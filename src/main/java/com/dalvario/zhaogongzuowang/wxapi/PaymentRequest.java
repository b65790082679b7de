/*
 * Queries the server for the payment result of the cached order and reports it to a
 * PayStatusListener as code 1 to 4. requestRenewal picks one of two LoanApi queries by isWx and
 * sends it through the inherited requestSimple.
 */
package com.dalvario.zhaogongzuowang.wxapi;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.model.OrderNumber;

public class PaymentRequest extends BaseRequestHelper{
	PayStatusListener listener;
	private Context context;
	public PaymentRequest(Context context,PayStatusListener listener){
		this.listener = listener;
		this.context = context;
	}
	
	/**
	 * 续期
	 * @param isWx
	 * @param errCode
	 */
	public void requestRenewal(boolean isWx,int errCode){
		// An order must already be cached, since order.id is read directly.
		OrderNumber order = OrderNumberCache.loadOrderNumber();
		requestSimple(isWx?LoanApi.getWxOrder(order.id, errCode):LoanApi.queryAliPayResult(order.id, errCode),new ResultCallback(){
			@Override
			public void onResult(int code, String message,Object extra) {
				// paymentStatus 0 inside extraInfo means success: the response is cached first,
				// then code 1 is sent; any other value gives code 2.
				int paymentStatus = JsonUtils.getIntField(JsonUtils.getJsonObject(extra, "extraInfo"), "paymentStatus");
				if(paymentStatus==0){ //paymentStatus==0说明是成功的,保存订单数据
					OrderNumberCache.saveOrderCache(context, extra);
					//正常返回
					listener.onPayResult(1, "");
				}else{
					listener.onPayResult(2, "");
				}
			}
			@Override
			public void onFailure(int code, String message) {
				// Failure codes 19 and 4 become listener code 3; all others become code 4 with the
				// server message.
				if(code==19||code==4){//续期或支付失败
					listener.onPayResult(3, "");
				}else{
					listener.onPayResult(4, message);
				}
			}
		});
	}
}
