/*
 * Sends a mobileExists request for a phone number. It passes the integer found under results to a
 * PhoneCheckView, or the failure message to onError.
 */
package com.dalvario.zhaogongzuowang.bindphone.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.bindphone.view.PhoneCheckView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCheckPresenter extends BaseRequestHelper {
    private PhoneCheckView view;
    private Context context;

    public PhoneCheckPresenter(PhoneCheckView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void checkPhone(String phone) {
        requestSimple(ApiRequest.mobileExists(phone), new ResultCallback() {
            @Override
            public void onResult(int status, String msg, Object results) {
                try {
                    JSONObject jsonObject = new JSONObject(results.toString());
                    // The reply must carry an integer under results; for example, {"results":0}
                    // yields onCheckResult(0). If parsing fails, the exception is only printed and
                    // the view gets no callback at all.
                    int data = jsonObject.getInt("results");
                    view.onCheckResult(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                view.onError(msg);
            }
        });
    }
}
