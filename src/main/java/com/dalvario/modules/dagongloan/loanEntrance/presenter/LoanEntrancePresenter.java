/*
 * Runs the chain of requests that decides where a user entering the loan module goes, reporting
 * each outcome to a LoanEntranceView. checkUpdate starts it. If no update is needed, it logs the
 * user into the loan backend, first creating a guest account when there is no usable user id. It
 * then stores the returned credentials and loads tickets, refusal state, initial resources and the
 * open order one after another. The view reacts to the order status and may call routeByOrder or
 * routeAfterLoan, which fetch params and loan types and end in gotoUserInfo, gotoRepayment or
 * showPopup. Results are shared through PrefsManager keys and the order, dialog, select-money and
 * quota caches.
 */
package com.dalvario.modules.dagongloan.loanEntrance.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.jjbHome.model.DgdRefuse;
import com.dalvario.dgq.jjbHome.model.DownLoadModel;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.easemob.hxchat.activity.ChatLoginChecker;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.util.DialogDataHelper;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.util.SelectMoneyCache;
import com.dalvario.modules.dagongloan.utils.cache.LoanDataCache;
import com.dalvario.modules.dagongloan.loanEntrance.LoanEntranceView;
import com.dalvario.modules.dagongloan.model.DialogDatas;
import com.dalvario.modules.dagongloan.model.GetDgdUid;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.model.PopupParams;
import com.dalvario.modules.dagongloan.model.QuotaModel;
import com.dalvario.modules.dagongloan.model.Tickets;
import com.dalvario.modules.licai.Common.util.LcPreferences;
import com.dalvario.zhaogongzuowang.request.ApiRequest;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanEntrancePresenter extends BaseRequestHelper<DialogDatas> {

    private final LoanEntranceView view;
    private final Context context;
    private final PrefsManager prefs;
    private LocalDbManager tracker;
    /**
     * Set from the loan login response; its authInfo supplies the stored dgd credentials.
     */
    private GetDgdUid userIdInfo;
    private DgdRefuse refuseInfo;
    private LoanDataCache statusProvider;

    public LoanEntrancePresenter(LoanEntranceView view, Context context, LocalDbManager tracker) {
        this.view = view;
        this.context = context;
        this.tracker = tracker;
        prefs = PrefsManager.getInstance();
        statusProvider = LoanDataCache.getInstance(context);
    }

    public void checkUpdate() {

        requestSimple(LoanApi.getMinVersion(), new ResultCallback() {
            @Override
            public void onResult(int code, String message, Object data) {

                DownLoadModel downLoadModel = JsonUtils.parseResults(data, DownLoadModel.class);
                // A parsed model with status 1 goes to showUpdate and stops the chain. A missing
                // model or any other status continues to the loan login.
                if (downLoadModel != null && downLoadModel.status == 1) {
                    view.showUpdate(downLoadModel);
                } else {
                    tracker.logOperation("345", OpType.onClick);
                    checkDgdLogin();
                    prefs.putInt("dgdJjbentrance_new", 3);
                    prefs.putBoolean("homeMessage", false);
                }
            }

            @Override
            public void onFailure(int errCode, String errString) {
                view.dismiss();
                view.showErrorMessage(errString);
            }

        });
    }



    public void checkDgdLogin() {
        UserManager manager = UserManager.getInstance();
        manager.load();
        // A missing user, an empty jjbUid or the Guest_User id goes through guest login first.
        // Guest login calls this method again once a user is saved.
        if (manager.user == null||TextUtils.isEmpty(manager.user.jjbUid)||"Guest_User".equals(manager.user.jjbUid)) {
            loginJjbUser();
            return;
        }
        requestSimple(LoanApi.login(BaseApp.accountManager.user.jjbUid), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                // Userid, Logintime and Checkcode from extraInfo.authInfo are saved as the dgd
                // credentials. They must be stored before loadTickets, which sends dgduserid.
                userIdInfo = JsonUtils.parseField(data.toString(), GetDgdUid.class, "extraInfo");
                prefs.putInt("dgduserid", userIdInfo.authInfo.Userid);
                prefs.putString("dgdlogintime", userIdInfo.authInfo.Logintime);
                prefs.putString("dgdcheckcode", userIdInfo.authInfo.Checkcode);
                loadTickets();
                // loadSwitchDgd runs alongside the ticket chain. Its failure is ignored, and
                // nothing later waits on it.
                loadSwitchDgd();
            }

            @Override
            public void onFailure(int errCode, String errString) {
                // The error is shown before dismiss, so the view has recorded the message when
                // finish logs it.
                view.showErrorMessage(errString);
                view.dismiss();
            }

        });
    }

    public void loginJjbUser() {
        UserManager userManager = UserManager.getInstance();
        userManager.load();
        // Repeats the guest check, so a call with a valid user does nothing.
        if (userManager.user==null||TextUtils.isEmpty(userManager.user.jjbUid)||"Guest_User".equals(userManager.user.jjbUid)) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = tm.getSubscriberId();
            AsyncRequestClient.request(
                    ApiRequest.guestLogin(BaseApp.userSession.locationCode, subscriberId, DeviceUtil.getBrand(), DeviceUtil
                            .getScreenSize(), DeviceUtil.getMacAddress(), DeviceUtil
                            .getDeviceId(), DeviceUtil.getAndroidId(), DeviceUtil
                            .getSdkVersion(), DeviceUtil.getModel(), "android", DeviceUtil
                            .getChannel(context), DeviceUtil
                            .getVersionName()), new ResultListener() {

                        @Override
                        public void onSuccess(int code, String msg,
                                              Object data) {
                            try {
                                JSONObject jo = new JSONObject(data.toString());
                                // getJSONObject and getString throw if extraInfo, authInfo,
                                // results or a credential is missing, which leads to the catch
                                // below.
                                JSONObject extr = jo.getJSONObject("extraInfo");
                                JSONObject auth = extr.getJSONObject("authInfo");
                                JSONObject user = jo.getJSONObject("results");
                                String Userid = auth.getString("Userid");
                                String Logintime = auth
                                        .getString("Logintime");
                                String Checkcode = auth
                                        .getString("Checkcode");
                                // The guest credentials are saved as the jjb id, login time and
                                // check code. The user object then replaces the stored profile
                                // before the session reloads it.
                                PrefsManager.getInstance().putString(
                                        "jjbuserid", Userid);
                                PrefsManager.getInstance().putString(
                                        "jjblogintime", Logintime);
                                PrefsManager.getInstance().putString(
                                        "jjbcheckcode", Checkcode);
                                // 保存用户信息
                                UserManager.getInstance().save(user.toString());
                                BaseApp.userSession.loadUserInfo();
                                // Removes the cached dgd and Lc login values before checkDgdLogin
                                // runs again with the new guest id.
                                PrefsManager.getInstance().remove("dgduserid");
                                PrefsManager.getInstance().remove("dgdlogintime");
                                PrefsManager.getInstance().remove("dgdcheckcode");
                                LcPreferences.getInstance(context).remove("LcUserid");
                                LcPreferences.getInstance(context).remove("LcloginTime");
                                LcPreferences.getInstance(context).remove("LcCheckcode");
                                ChatLoginChecker.getInstance().checkLogin();
                                checkDgdLogin();

                            } catch (JSONException e) {
                                // A malformed response is only printed; no view callback runs.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int errCode, String errString, Object data) {
                            // The error is recorded before dismiss so that finish can log it.
                            view.showErrorMessage(errString);
                            view.dismiss();
                        }
                    });
        }

    }

    public void loadTickets() {
        // Sends the dgduserid stored by checkDgdLogin, defaulting to 0 when it is absent.
        requestSimple(LoanApi.holdTickets(prefs.getInt(
                "dgduserid", 0)), new ResultCallback() {

            @Override
            public void onResult(int code, String msg, Object data) {
                List<Tickets> list = new ArrayList<Tickets>();
                list = (List<Tickets>) JsonUtils.parseResultList(data.toString(),
                        Tickets.class, list);
                // Tickets parsed from the result are stored as JSON under dgdHoldTickets.
                // extraInfo, when present, is stored under select_dialog.
                prefs.putString("dgdHoldTickets", JsonUtils.toJsonSafe(list));
                JSONObject extraInfo = JsonUtils.getJsonObject(data, "extraInfo");
                if (extraInfo != null) {
                    prefs.putString("select_dialog", extraInfo.toString());
                }
                loadRefuse();
            }

            @Override
            public void onFailure(int errCode, String errString) {
                view.dismiss();
                view.showErrorMessage(errString);
            }
        });
    }

    public void loadRefuse() {
        requestSimple(LoanApi.checkUserReject(), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object obj) {
                // A parsed refusal ends the chain in showRefuse. A missing one moves on to the
                // resources request.
                refuseInfo = JsonUtils.parseResults(obj, DgdRefuse.class);
                if (refuseInfo != null) {
                    view.showRefuse(refuseInfo);
                } else {
                    loadDgdSwitch();
                }
            }

            @Override
            public void onFailure(int errCode, String errString) {
                // The error is recorded before dismiss so that finish can log it.
                view.showErrorMessage(errString);
                view.dismiss();
            }
        });
    }

    public void loadOrderStatus() {
        // This client's failure callback still gets the response, whose extraInfo is parsed in the
        // errCode 4 case.
        AsyncRequestClient.request(LoanApi.getOpenOrder(), new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object result) {
                OrderNumberCache.saveOrderCache(context, result);
                parseEntity(result);
                // The view hears of success before the re-credit check, so the check is sent even
                // if the view has already moved on.
                view.onOrderStatus(0);
                // Only a cached order with status 124 triggers the re-credit request for its id.
                if (OrderNumberCache.loadOrderNumber().status == 124) {
                    int orderId = OrderNumberCache.loadOrderNumber().id;
                    resolveTypeArgument(orderId);
                }
            }

            @Override
            public void onFailure(int errCode, String errString, Object result) {
                // Code 4 clears the cached order and still refreshes the quota fields; any other
                // code is shown as an error. Either way the view receives the code.
                if (errCode == 4) {
                    OrderNumberCache.saveOrderCache(context, null);
                    parseEntity(result);
                } else {
                    view.showErrorMessage(errString);
                }
                view.onOrderStatus(errCode);
            }
        });
    }

    public void resolveTypeArgument(int id) {
        // Sends the order id with the device MAC address joined by hyphens.
        requestSimple(LoanApi.checkReCredit(id, DeviceUtil
                .getMacWithSeparator("-")), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object data) {
            }

            @Override
            public void onFailure(int errCode, String errString) {
            }
        });
    }

    /**
     * Updates QuotaModel from extraInfo. upMethod comes with its part_1 to part_n message list,
     * where n is the key count of upMessage. isMention is stored as 0 when absent, 1 when true, 2
     * when false. No extraInfo leaves the model unchanged.
     */
    private void parseEntity(Object obj) {
        QuotaModel m = QuotaModel.get();
        JSONObject extraInfo = JsonUtils.getJsonObject(obj, "extraInfo");
        if (extraInfo == null)
            return;
        if (!extraInfo.isNull("upMethod")) {
            m.setUpMethod(extraInfo.optBoolean("upMethod"));
            JSONObject msg = JsonUtils.getJsonObject(extraInfo, "upMessage");
            List<String> lists = new ArrayList<>();
            if (msg != null) {
                for (int i = 1; i <= msg.length(); i++) {
                    lists.add(msg.optString("part_" + i));
                }
            }
            m.setUpMessage(lists);
        } else {
            m.setUpMethod(false);
        }
        if (!extraInfo.isNull("isMention")) {
            boolean isMention = extraInfo.optBoolean("isMention");
            m.setMessage(extraInfo.optString("message"));
            if (isMention)
                m.setIsMention(1);
            else
                m.setIsMention(2);
        } else {
            m.setIsMention(0);
        }

    }

    public void routeByOrder() {

        requestSimple(LoanApi.getParams(), new ResultCallback() {
            @Override
            public void onResult(int code, String result, Object obj) {
                // The params response is cached as dialog data before the order's pid picks the
                // route: 1 goes to user info, 3 to repayment, anything else to the popup path.
                DialogDataHelper.saveDialogCache(context, obj);
                OrderNumber orderNumber = OrderNumberCache.loadOrderNumber();
                if (orderNumber.pid == 1) {
                    view.gotoUserInfo();
                } else if (orderNumber.pid == 3) {
                    routeAfterLoan(1);
                } else {
                    tracker.logOperation("382", OpType.onClick);
                    routeAfterLoan(2);
                }
            }

            @Override
            public void onFailure(int errCode, String errString) {
                view.dismiss();
                view.showErrorMessage(errString);
            }
        });
    }

    public void routeAfterLoan(int type) {
        requestSimple(LoanApi.getLoanTypes(), new KeyedCallback() {

            @Override
            public void onResult(int code, String msg, Object data) {
                // Caches the loan-type data and sets the shared isInterest flag from
                // is_frist_loan_order. Type 1 then opens repayment; any other type logs operation
                // 382 and loads the popup.
                SelectMoneyCache.saveSelectMoneyCache(context, data);
                boolean is_interest = JsonUtils.getExtraBoolean(data, "is_frist_loan_order");
                FashionStatue.Builder().isInterest = is_interest;
                if (type == 1) {
                    view.gotoRepayment();
                } else {
                    tracker.logOperation("382", OpType.onClick);
                    loadPopup();
                }
            }

            @Override
            public void onFailure(int errCode, String errString) {
                // The error is recorded before dismiss so that finish can log it.
                view.showErrorMessage(errString);
                view.dismiss();
            }

            @Override
            public void onPut(String key, Object i) {
                // Keyed put and update notices also refresh the select-money cache. An update also
                // closes the view.
                SelectMoneyCache.saveSelectMoneyCache(context, i);
            }

            @Override
            public void onUpdate(String key, Object i) {
                SelectMoneyCache.saveSelectMoneyCache(context, i);
                view.dismiss();
            }
        });
    }

    public void loadPopup() {
        requestSimple(LoanApi.getCustomPopup(), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                PopupParams popup = JsonUtils.parseResults(data.toString(), PopupParams.class);
                view.showPopup(popup);
            }

            @Override
            public void onFailure(int errCode, String errString) {
                // A failed popup request still opens the loan screen, with null params.
                view.showPopup(null);
            }
        });
    }


    public void loadSwitchDgd() {
        requestSimple(ApiRequest.switchList(2), new ResultCallback() {

            @Override
            public void onResult(int code, String msg, Object obj) {
                // The raw switch list response is kept under switch_dgd.
                prefs.putString("switch_dgd", obj.toString());
            }

            @Override
            public void onFailure(int errCode, String errString) {
            }
        });
    }


    public void loadDgdSwitch() {
        requestSimple(LoanApi.initializeResources(), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object obj) {
                // Stored under DgD_Switch. The order status is loaded whether this request
                // succeeds or fails.
                prefs.putString("DgD_Switch", obj.toString());
                loadOrderStatus();
            }

            @Override
            public void onFailure(int errCode, String errString) {
                // On failure, the order check starts before the error is recorded, so the chain
                // continues either way.
                loadOrderStatus();
                view.showErrorMessage(errString);
            }
        });
    }
}
