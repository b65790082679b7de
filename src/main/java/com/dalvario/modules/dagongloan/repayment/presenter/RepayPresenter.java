/*
 * Presenter for the repayment screen. Each public method sends one request, either through the
 * inherited requestSimple or directly through AsyncRequestClient, and reports the outcome to the
 * RepayView passed in. Calls chain through callbacks: checkRepayStatus reloads the card list on
 * success, and loadPayChannel may start queryPayStatus. State outside this class is shared.
 * loadQuotaInfo fills the QuotaModel.get() instance and writes OrderNumberCache. loadPayChannel
 * reads the cached order number and writes FashionStatue.Builder().PayStyle and the "PayType"
 * preference, which its next call compares against.
 */
package com.dalvario.modules.dagongloan.repayment.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.model.QuotaModel;
import com.dalvario.modules.dagongloan.repayment.view.RepayView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no request state of its own. view receives every result, context is used only when writing
 * the order cache, and preferences is read for the last stored pay type.
 */
public class RepayPresenter extends BaseRequestHelper<RepayModel> {

    private RepayView view;
    private Context context;
    private PrefsManager preferences;

    public RepayPresenter(RepayView view, Context context) {
        this.view = view;
        this.context = context;
        preferences = PrefsManager.getInstance();
    }

    /**
     * Opens the account and, when that succeeds, chains straight into loadRepayList, ignoring the
     * response body. A failure shows the empty state instead of the error message.
     */
    public void checkRepayStatus() {
        requestSimple(LoanApi.openAccount(), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object extra) {
                loadRepayList();
            }

            @Override
            public void onFailure(int code, String msg) {
                view.showEmpty();
            }
        });
    }

    public void loadRepayList() {
        requestSimple(LoanApi.getBindCardList(), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object extra) {
                // The response is parsed into RepayModel items and handed to the view whole; msg
                // is not shown on success.
                List<RepayModel> list = JsonUtils.parseResultList(extra, RepayModel.class, new ArrayList<RepayModel>());
                view.showRepayList(list);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.showMessage(msg);
            }
        });
    }

    /**
     * Asks for the pay order result with the fixed argument 101 and reads the string field
     * "results" from the response.
     */
    public void queryPayStatus() {
        requestSimple(LoanApi.getPayOrderResult(101), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object extra) {
                String result = JsonUtils.getStringField(extra, "results");
                // A missing or empty "results" produces no view call at all, so the screen keeps
                // its current state.
                if (!TextUtils.isEmpty(result)) {
                    if ("".equals(result)) {
                        loadQuotaInfo();
                    } else if ("".equals(result)) {
                        loadRepayList();
                    } else if ("".equals(result)) {
                        checkRepayStatus();
                    } else {
                        view.showMessage("系统正在收款中，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                view.showMessage(msg);
            }
        });
    }

    /**
     * Uses AsyncRequestClient rather than requestSimple because ResultListener.onFailure also
     * receives extra, which the code-4 branch still parses. On success the order is cached from
     * extra, QuotaModel is filled, and then showStatus(0) is called.
     */
    public void loadQuotaInfo() {
        AsyncRequestClient.request(LoanApi.getOpenOrder(), new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object extra) {
                OrderNumberCache.saveOrderCache(context, extra);
                // parseEntity runs before showStatus, so QuotaModel already holds the new flags
                // when the view learns the status.
                parseEntity(extra);
                view.showStatus(0);
            }

            @Override
            public void onFailure(int code, String msg, Object extra) {
                // For code 4 the cached order is replaced with null, but the payload is still
                // parsed into QuotaModel; any other code only shows msg. Either way showStatus
                // receives the failure code, which lets the view tell it apart from the 0 sent on
                // success.
                if (code == 4) {
                    OrderNumberCache.saveOrderCache(context, null);
                    parseEntity(extra);
                } else {
                    view.showMessage(msg);
                }
                view.showStatus(code);
            }
        });
    }

    /**
     * Updates the shared QuotaModel.get() instance in place rather than building a new one. If the
     * payload has no "extraInfo" object nothing is changed, so values from an earlier call stay.
     */
    private void parseEntity(Object extra) {
        QuotaModel model = QuotaModel.get();
        JSONObject inObject = JsonUtils.getJsonObject(extra, "extraInfo");
        if (inObject != null) {
            // When "upMethod" is absent or null, only the flag is reset to false; upMessage keeps
            // its previous list.
            if (!inObject.isNull("upMethod")) {
                model.setUpMethod(inObject.optBoolean("upMethod"));
                // upMessage holds the entries part_1 .. part_n
                JSONObject messageObj = JsonUtils.getJsonObject(inObject, "upMessage");
                List<String> messageList = new ArrayList<>();
                if (messageObj != null) {
                    // The count comes from the number of keys, so for keys part_1 and part_2 the
                    // loop reads i = 1, 2 in that order. If the keys skip a number, the missing
                    // part_i adds optString's default and the highest one is never read.
                    for (int i = 1; i <= messageObj.length(); i++) {
                        messageList.add(messageObj.optString("part_" + i));
                    }
                }
                model.setUpMessage(messageList);
            } else {
                model.setUpMethod(false);
            }
            // isMention: 1 when true, 2 when false, 0 when absent
            if (!inObject.isNull("isMention")) {
                boolean isMention = inObject.optBoolean("isMention");
                // message is written only when isMention is present, so an absent isMention leaves
                // the earlier message in place.
                model.setMessage(inObject.optString("message"));
                if (isMention) {
                    model.setIsMention(1);
                } else {
                    model.setIsMention(2);
                }
            } else {
                model.setIsMention(0);
            }
        }
    }

    /**
     * OrderNumberCache.loadOrderNumber() must return an order here, since its id is read before
     * the request is sent. The response decides the pay channel from extraInfo.channel.payWay.
     */
    public void loadPayChannel() {
        requestSimple(LoanApi.getUserBindingCardList(OrderNumberCache.loadOrderNumber().id), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object extra) {
                try {
                    JSONObject obj = JsonUtils.getJsonObject(extra, "extraInfo");
                    if (obj != null) {
                        JSONObject pay = JsonUtils.getJsonObject(obj, "channel");
                        // If extraInfo exists but has no "channel" object, neither branch runs and
                        // the view receives no callback.
                        if (pay != null) {
                            String payWay = pay.optString("payWay");
                            if (!TextUtils.isEmpty(payWay)) {
                                // "PayType" holds the payWay stored by the previous call, with an
                                // empty default the first time.
                                String pay_type_str = preferences.getString("PayType", "");
                                // A switch from lianlian to chinapnr shows the chinapnr screen,
                                // stores the new type and returns early, so PayStyle is left
                                // unchanged and queryPayStatus is not started. Example: stored
                                // "lianlian" and response "chinapnr" lead only to showChinapnrPay.
                                if (pay_type_str.equals("lianlian") && "chinapnr".equals(payWay)) {
                                    view.showChinapnrPay();
                                    PrefsManager.getInstance().putString("PayType", payWay);
                                    return;
                                }
                                // PayStyle becomes 1 for lianlian, 0 for chinapnr and 2 for any
                                // other non-empty value. lianlian lists the choices from the same
                                // response, while chinapnr chains a pay-status query.
                                if ("lianlian".equals(payWay)) {
                                    FashionStatue.Builder().PayStyle = 1;
                                    List<RepayModel> list = JsonUtils.parseResultList(extra, RepayModel.class, new ArrayList<RepayModel>());
                                    view.showPayTypes(list);
                                } else if ("chinapnr".equals(payWay)) {
                                    FashionStatue.Builder().PayStyle = 0;
                                    queryPayStatus();
                                } else {
                                    FashionStatue.Builder().PayStyle = 2;
                                }

                                // Stored after every path that did not return early, so the next
                                // call can detect the lianlian to chinapnr switch.
                                PrefsManager.getInstance().putString("PayType", payWay);
                            } else {
                                view.showEmpty();
                            }
                        }
                    } else {
                        view.showEmpty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showEmpty();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A 401 failure shows the empty state without the message; other codes show msg.
                if (code == 401) {
                    view.showEmpty();
                } else {
                    view.showMessage(msg);
                }
            }
        });
    }
}
