/*
 * Runs the home screen's background network work: a version check reported to a HomeView, uploads
 * of three kinds of stored logs, and a guest login when no real user is signed in. The constructor
 * loads the shared account manager, creates a RequestSender for op logs and opens LocalDbManager.
 * All results arrive in callbacks. detach nulls the view, so version-check replies that land later
 * are dropped. The other callbacks never touch the view and still run after detach.
 */
package com.dalvario.dgq.jjbHome.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.easemob.hxchat.activity.ChatLoginChecker;
import com.dalvario.dgq.jjbHome.view.HomeView;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.model.JjbInit;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.licai.Common.util.LcPreferences;
import com.dalvario.zhaogongzuowang.base.CommonUtils;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.dbmanager.UserLogManager;
import com.dalvario.zhaogongzuowang.entity.CheckAppRev;
import com.dalvario.zhaogongzuowang.request.ApiRequest;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JjbHomePresenter  {
    /**
     * Sender used only for the op-log upload in uploadLog.
     */
    private RequestSender logClient;
    private HomeView view;
    private Context context;
    public LocalDbManager dataStore;
    public UserManager userManager;

    public JjbHomePresenter(HomeView view,Context context) {
        this.view = view;
        // Holds the app-wide BaseApp.accountManager and loads it once here; fetchUserInfo works on
        // UserManager.getInstance() instead.
        userManager = BaseApp.accountManager;
        userManager.load();
        logClient = new RequestSender(context);
        dataStore = LocalDbManager.getInstance(context);
        this.context = context;
    }

    /**
     * The home screen is gone: the presenter lets go of it.
     */
    public void detach() {
        // Version-check callbacks test for null, so a reply that arrives after this is ignored.
        view = null;
    }

    /**
     * 更新检查 接口
     */
    public void checkAppRev() {
        // Sends the installed version name, then passes the parsed CheckAppRev to the view or
        // signals failure.
        AsyncRequestClient.request(ApiRequest.versionUpgrade(DeviceUtil.getVersionName()), new ResultListener() {
            @Override
            public void onSuccess(int statusCode, String statusMessage, Object resultObject) {
                // Parsing happens before the null check, so it still runs when the view is already
                // detached.
                CheckAppRev result = JsonUtils.parseResults(resultObject.toString(), CheckAppRev.class);
                if (view != null) {
                    view.onCheckSuccess(result);
                }
            }
            @Override
            public void onFailure(int code, String message, Object resultObject) {
                if (view != null) {
                    view.onCheckFailed();
                }
            }
        });
    }

    /**
     * Starts up to three independent uploads. Op logs and user logs are cleared only on their
     * success path; flow rates are cleared on success and on failure alike.
     */
    public void uploadLog() {
        // Op logs from LocalDbManager become a JSON body; a null body skips this upload.
        String logsJson = ApiRequests.buildUserListJson(dataStore.getOpLogs());
        if (logsJson != null) {
            logClient.fetch(ApiConfig.gUrl + "/index.php?c=UsersLog", logsJson, new ResultListener() {
                @Override
                public void onSuccess(int statusCode, String statusMessage, Object resultObject) {
                    // Logs are cleared only when the reply status is 0; any other code keeps them
                    // for a later call.
                    if (statusCode == 0) {
                        dataStore.clearOpLogs();
                    }
                }
                // Failure leaves the op logs stored, so the next uploadLog sends them again.
                @Override
                public void onFailure(int code, String message, Object resultObject) {

                }
            });
        }

        // The second store holds UserLogManager logs, sent through LoanApi only when the list is
        // non-empty.
        List<Map<String, Object>> logs = UserLogManager.getInstance().queryLogs();
        if (logs != null && logs.size() > 0) {
            AsyncRequestClient.request(LoanApi.uploadLog(logs), new ResultListener() {
                @Override
                public void onSuccess(int code, String msg, Object result) {
                    // Clears on any success callback, without checking the code.
                    UserLogManager.getInstance().clearLogs();
                }
                @Override
                public void onFailure(int code, String msg, Object result) {
                }
            });
        }

        //流量率统计上传
        Map<String, Integer> mapSwitch = JjbInit.getJibInit().switch_list;
        // Entry "1" of the init switch list gates the flow-rate upload. A value of 1 uploads, any
        // other value discards the stored rates, and a missing map or key does nothing.
        if (mapSwitch != null) {
            if (mapSwitch.containsKey("1")) {
                if (mapSwitch.get("1") == 1) {
                    String code = LocalDbManager.getInstance(context).getFlowRates();
                    // An empty stored code skips the post and leaves the store unchanged.
                    if (!TextUtils.isEmpty(code)) {
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        RequestParams rp = new RequestParams();
                        rp.add("code", code);
                        // Posts the code as a form field to one of two flow-rate URLs, picked by
                        // CommonUtils.chooseUrl.
                        asyncHttpClient.post(CommonUtils.chooseUrl(ApiConfig.FLOW_RATE_URL, ApiConfig.FLOW_RATE_BACKUP_URL),
                                rp,
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int i, Header[] headers,
                                                          byte[] bytes) {
                                        try {
                                            // Exceptions from clearing are printed and swallowed.
                                            LocalDbManager.getInstance(context).clearFlowRates();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onFailure(int i, Header[] headers,
                                                          byte[] bytes, Throwable throwable) {
                                        // Rates are cleared on failure too, so a failed post drops
                                        // them and does not retry.
                                        try {
                                            LocalDbManager.getInstance(context).clearFlowRates();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } else {
                    // With the switch off, stored rates are dropped without being sent.
                    try {
                        LocalDbManager.getInstance(context).clearFlowRates();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取用户信息 接口
     */
    public void fetchUserInfo() {
        // This local shadows the userManager field, and the callback below saves through it.
        UserManager userManager = UserManager.getInstance();
        userManager.load();
        // Returns early when a real uid is present; only an empty uid or the Guest_User
        // placeholder goes on to guest login.
        if (!TextUtils.isEmpty(userManager.user.jjbUid) && !"Guest_User".equals(userManager.user.jjbUid)) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);     //获取电话相关服务
        // On Android, getSubscriberId requires phone-state permission and may return null; the
        // value is sent as it is.
        String subscriberId = telephonyManager.getSubscriberId();
        // Device fields, channel and version name go with the guest login, and the platform field
        // is the fixed string android.
        AsyncRequestClient.request(ApiRequest.guestLogin(
                BaseApp.userSession.cid,
                subscriberId,
                DeviceUtil.getBrand(),
                DeviceUtil.getScreenSize(),
                DeviceUtil.getMacAddress(),
                DeviceUtil.getDeviceId(),
                DeviceUtil.getAndroidId(),
                DeviceUtil.getSdkVersion(),
                DeviceUtil.getModel(),
                "android",
                DeviceUtil.getChannel(context),
                DeviceUtil.getVersionName()),
                new ResultListener() {
                    @Override
                    public void onSuccess(int code, String message, Object resultObject) {
                        try {
                            // The reply must hold extraInfo.authInfo with Userid, Logintime and
                            // Checkcode, plus results. Any missing key throws JSONException,
                            // caught below, and every later step is skipped.
                            JSONObject jsonObject = new JSONObject(resultObject.toString());
                            JSONObject extraInfo = jsonObject.getJSONObject("extraInfo");
                            JSONObject authInfo = extraInfo.getJSONObject("authInfo");
                            JSONObject results = jsonObject.getJSONObject("results");
                            String userid = authInfo.getString("Userid");
                            String logintime = authInfo.getString("Logintime");
                            String checkcode = authInfo.getString("Checkcode");
                            // Guest credentials go into the jjb* prefs before the profile is saved
                            // and reloaded into BaseApp.userSession.
                            PrefsManager.getInstance().putString("jjbuserid", userid);
                            PrefsManager.getInstance().putString("jjblogintime", logintime);
                            PrefsManager.getInstance().putString("jjbcheckcode", checkcode);
                            userManager.save(results.toString());
                            BaseApp.userSession.loadUserInfo();
                            //清sp
                            PrefsManager.getInstance().remove("dgduserid");
                            PrefsManager.getInstance().remove("dgdlogintime");
                            PrefsManager.getInstance().remove("dgdcheckcode");
                            // The dgd* keys in PrefsManager and the Lc* keys in LcPreferences are
                            // removed, and the chat login check then runs last.
                            LcPreferences.getInstance(context).remove("LcUserid");
                            LcPreferences.getInstance(context).remove("LcloginTime");
                            LcPreferences.getInstance(context).remove("LcCheckcode");
                            //聊天登录
                            ChatLoginChecker.getInstance().checkLogin();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // A failed guest login does nothing; the next fetchUserInfo retries while the
                    // uid stays empty.
                    @Override
                    public void onFailure(int code, String message, Object resultObject) {
                    }
                });
    }
}
