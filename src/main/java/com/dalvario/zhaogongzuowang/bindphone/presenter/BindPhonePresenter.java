/*
 * Sends phone-binding and phone-login requests through the inherited requestSimple helper and
 * reports each outcome to a BindPhoneView. bindPhone and loginWithPhone handle replies the same
 * way. The reply's results object holds a required jjbResults part and an optional dgqResults
 * part. Each part present is saved to PrefsManager, then the view receives onBindSuccess, or
 * onError on a parse or request failure. requestCode sends an SMS request, and its reply is not
 * passed to the view.
 */
package com.dalvario.zhaogongzuowang.bindphone.presenter;

import android.content.Context;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.bindphone.view.BindPhoneView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhonePresenter extends BaseRequestHelper {
    private Context context;
    /**
     * Set once by the constructor and called from the request callbacks without a null check.
     */
    private BindPhoneView view;

    public BindPhonePresenter(Context context, BindPhoneView view) {
        this.context = context;
        this.view = view;
    }

    public void requestCode(String phone) {
        requestSimple(ApiRequest.sendSms(phone, 3), new ResultCallback() {
            @Override
            public void onResult(int status, String msg, Object results) {

            }

            @Override
            public void onFailure(int status, String msg) {

            }
        });
    }

    /**
     * Binds phone to the account that authToken identifies, using the SMS code the user received.
     * On success the stored login data is replaced from the reply.
     */
    public void bindPhone(String phone,String code,String authToken){
        requestSimple(ApiRequest.bindMobile(phone, code, authToken), new ResultCallback() {
            @Override
            public void onResult(int status, String msg, Object results) {
                try {
                    // results is printed back to text and parsed again, so it must print as a JSON
                    // object that contains a nested results object. If results or jjbResults is
                    // missing, a JSONException sends the exception text to the view and nothing is
                    // saved.
                    JSONObject jsonObject = new JSONObject(results.toString());
                    JSONObject jsonObject1 = jsonObject.getJSONObject("results");
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("jjbResults");
                    PrefsManager.getInstance().putString("jjbuser", jsonObject2.toString());
                    // dgqResults is optional: when it is absent, only jjbuser is updated and
                    // success is still reported.
                    JSONObject jsonObject3 = jsonObject1.optJSONObject("dgqResults");
                    if (jsonObject3 != null) {
                        // The dgq data is written to preferences before loadUserInfo runs, so the
                        // session reload comes after the new value is stored.
                        PrefsManager.getInstance().putString("loginInfonew", jsonObject3.toString());
                        BaseApp.userSession.loadUserInfo();
                    }

                    view.onBindSuccess();

                } catch (JSONException e) {
                    view.onError(e.toString());
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                // Request failures pass the helper's message straight through to the view.
                view.onError(msg);
            }
        });
    }
    /**
     * Logs in with a phone number and SMS code. The reply is parsed and stored exactly as in
     * bindPhone, and success is reported through the same onBindSuccess callback.
     */
    public void loginWithPhone(String phone, String code){
        requestSimple(ApiRequest.loginByPhone(phone, code), new ResultCallback() {
            @Override
            public void onResult(int status, String msg, Object results) {
                try {
                    JSONObject jsonObject = new JSONObject(results.toString());
                    JSONObject jsonObject1 = jsonObject.getJSONObject("results");
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("jjbResults");
                    PrefsManager.getInstance().putString("jjbuser", jsonObject2.toString());
                    JSONObject jsonObject3 = jsonObject1.optJSONObject("dgqResults");
                    if (jsonObject3 != null) {
                        PrefsManager.getInstance().putString("loginInfonew", jsonObject3.toString());
                        BaseApp.userSession.loadUserInfo();
                    }

                    view.onBindSuccess();

                } catch (JSONException e) {
                    view.onError(e.toString());
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                view.onError(msg);
            }
        });
    }
}
