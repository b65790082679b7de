/*
 * Logs in from the start screen and turns the server reply into stored session data. login sends
 * the credentials through the base class's requestSimple. The callback parses the reply and writes
 * two sets of auth values and two user-info JSON strings to PrefsManager. It then reloads
 * BaseApp.userSession, re-registers the analytics profile and finally calls view.onPrepared. A
 * request failure, or any key missing from the reply, ends in view.onLoginRequired instead.
 */
package com.dalvario.zhaogongzuowang.frontCover.login;

import android.app.Activity;
import android.content.Context;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.listener.ResultCallback;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.zhaogongzuowang.frontCover.FrontCoverCallback;
import com.dalvario.zhaogongzuowang.frontCover.model.FrontCover;
import com.dalvario.zhaogongzuowang.request.ApiRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页登录业务
 */

public class FrontCoverLoginBiz extends BaseRequestHelper<FrontCover> {
    private String userName = "", password = "";
    private final Context context;
    private final FrontCoverCallback view;
    private Activity activity;

    public FrontCoverLoginBiz(FrontCoverCallback view
            , Context context, Activity activitys) {
        this.view = view;
        this.context = context;
        this.activity = activitys;
    }

    /**
     * Nothing is returned; the outcome reaches the caller only through the FrontCoverCallback, as
     * onPrepared on success and onLoginRequired otherwise.
     */
    public void login(String username, String passwords) {
        requestSimple(ApiRequest.mobileLogin(username, passwords), new ResultCallback() {
            @Override
            public void onResult(int status_code, String msg, Object result) {
                JSONObject jsonObject, infoObject, resultObject;
                try {
                    // The reply is parsed again from its string form. It must hold an extraInfo
                    // object with jjbAuthInfo and dgqAuthInfo, and a results object with
                    // jjbResults and dgqResults.
                    resultObject = new JSONObject(result.toString());
                    infoObject = resultObject.getJSONObject("extraInfo");
                    /**保存jjb登录信息*/
                    jsonObject = infoObject.getJSONObject("jjbAuthInfo");
                    String userid = jsonObject.getString("Userid");
                    String loging_time = jsonObject.getString("Logintime");
                    String checkCode = jsonObject.getString("Checkcode");
                    // Each value is written as soon as it is read. If a later key is missing, the
                    // catch block runs while the earlier prefs keys already hold the new values.
                    PrefsManager.getInstance().putString("jjbuserid", userid);
                    PrefsManager.getInstance().putString("jjblogintime", loging_time);
                    PrefsManager.getInstance().putString("jjbcheckcode", checkCode);
                    /**保存dgq登录信息*/
                    jsonObject = infoObject.getJSONObject("dgqAuthInfo");
                    userid = jsonObject.getString("Userid");
                    loging_time = jsonObject.getString("Logintime");
                    checkCode = jsonObject.getString("Checkcode");
                    PrefsManager.getInstance().putString("dgquserid", userid);
                    PrefsManager.getInstance().putString("dgqlogintime", loging_time);
                    PrefsManager.getInstance().putString("dgqcheckcode", checkCode);
                    infoObject = resultObject.getJSONObject("results");/**获取用户资料**/
                    JSONObject jjbuser = infoObject.getJSONObject("jjbResults");
                    JSONObject userinfo = infoObject.getJSONObject("dgqResults");
                    // Both user records are kept as raw JSON text, and they are stored before
                    // userSession.loadUserInfo runs on the next line.
                    PrefsManager.getInstance().putString("jjbuser", jjbuser.toString());
                    PrefsManager.getInstance().putString("loginInfonew", userinfo.toString());
                    BaseApp.userSession.loadUserInfo();
                    if (BaseApp.userSession != null) {
                        // The previous analytics profile is signed off before signing in again
                        // with the session uid, using "Login" as the provider label.
                        MobclickAgent.onProfileSignOff();
                        MobclickAgent.onProfileSignIn("Login", "" + BaseApp.userSession.uid);
                    }
                    view.onPrepared();
                } catch (JSONException e) {
                    // A reply that fails to parse is handled the same way as a failed request.
                    view.onLoginRequired();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status_code, String msg) {
                view.onLoginRequired();
            }
        });
    }
}
