/*
 * Runs an Alipay payment off the main thread and turns its result into an AliPayEntryActivity
 * launch. payWithAlipay runs PayTask.payV2 on a new thread and posts the result map as message 1
 * to a static handler. That handler maps "9000" to status 9000 and everything else to 6001. The
 * constructor must run before a payment completes, since the handler starts the activity from the
 * context it stores statically.
 */
package com.dalvario.modules.dagongloan.payDialog.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;

public class AliPayHelper {
    /**
     * Shared by all instances; each construction replaces it.
     */
    private static Context appContext;
    public AliPayHelper(Context context){
        this.appContext=context;
    }
    public void payWithAlipay(final Activity activity, final String orderInfo){
        // 订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造支付对象
                com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                // The handler acts only on what == 1.
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // payV2 blocks until the user finishes in Alipay, so it runs on its own thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @SuppressLint("HandlerLeak")
    private static Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 获取返回值
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Intent intent = new Intent();
                    intent.setClass(AliPayHelper.appContext,
                            AliPayEntryActivity.class);
                    // Every result status other than 9000 becomes 6001, so the entry screen shows
                    // it as a failed renewal.
                    if (resultStatus.equals("9000")) {
                        intent.putExtra("status", 9000);
                    }else {
                        intent.putExtra("status", 6001);
                    }
                    AliPayHelper.appContext.startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        };
    };
}
