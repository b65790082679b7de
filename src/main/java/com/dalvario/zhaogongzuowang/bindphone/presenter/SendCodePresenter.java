/*
 * Submits a phone number and code through ApiRequest.changeMobile. It tells a SendCodeView whether
 * the request succeeded, either through onCodeSent or through onError with the helper's message.
 */
package com.dalvario.zhaogongzuowang.bindphone.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.bindphone.view.SendCodeView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

public class SendCodePresenter extends BaseRequestHelper {
    private SendCodeView view;
    private Context context;

    public SendCodePresenter(SendCodeView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void sendCode(String phone, String code) {
        requestSimple(ApiRequest.changeMobile(phone, code), new ResultCallback() {
            @Override
            public void onResult(int status, String msg, Object results) {
                // Any result the helper delivers counts as success; the reply body and status are
                // not read.
                view.onCodeSent();
            }

            @Override
            public void onFailure(int status, String msg) {
                view.onError(msg);
            }
        });
    }
}
