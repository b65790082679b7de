/*
 * Drives the repayment screen. It polls the repay order result, loads the open order along with
 * its quota flags, and loads the loan types, reporting each outcome to a WithholdView. The
 * open-order reply, on success or on error code 4, goes through OrderNumberCache (null on code 4)
 * and is parsed into the shared QuotaModel instance. The loan-types reply is cached through
 * SelectMoneyCache and sets a flag on the object from FashionStatue.Builder(). The methods are
 * independent; none requires another to have run.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.presenter;

import android.content.Context;
import android.widget.Toast;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.view.WithholdView;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.util.SelectMoneyCache;
import com.dalvario.modules.dagongloan.model.QuotaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 还款主界面Presenter
 */

public class RepayWithholdPresenter extends BaseRequestHelper {

    /**
     * Needed by the order and loan-type caches and by the failure toast.
     */
    private Context context;
    private WithholdView view;

    public RepayWithholdPresenter(Context context, WithholdView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 查询还款结果
     */
    public void queryRepayResult(final boolean waitState) {
        requestSimple(LoanApi.getPayOrderResult(201), new ResultCallback() {

            @Override
            public void onResult(int code, String msg, Object json) {
                String results = JsonUtils.getStringField(json, "results");
                // When results is empty, resp_desc and resp_code from extraInfo are passed on.
                // Otherwise both are sent as empty strings. waitState is passed through unchanged
                // either way.
                if("".equals(results)) {
                    JSONObject extraInfo = JsonUtils.getJsonObject(json, "extraInfo");
                    String resp_desc = JsonUtils.getStringField(extraInfo, "resp_desc");
                    String resp_code = JsonUtils.getStringField(extraInfo, "resp_code");
                    view.onPayStatus(results, resp_desc, resp_code, waitState);
                } else {
                    view.onPayStatus(results, "", "", waitState);
                }
            }

            @Override
            public void onFailure(int code, String error) {

                view.onErrorWithCode(error, code);
            }
        });
    }

    /**
     * 加载最新额度信息
     */
    public void loadQuotaInfo() {
        // Uses a listener whose failure callback also receives the response body, which the code-4
        // branch parses.
        AsyncRequestClient.request(LoanApi.getOpenOrder(), new ResultListener() {

            @Override
            public void onSuccess(int i, String msg, Object json) {
                //缓存
                OrderNumberCache.saveOrderCache(context, json);
                parseEntity(json);

                // The view gets 0 on success and the error code on failure, so 0 is the value it
                // sees for success.
                view.onOrderStatus(0);
            }

            @Override
            public void onFailure(int i, String msg, Object json) {
                // Code 4 clears the cached order but still reads its quota flags from the body.
                // Other codes only show the message, leaving QuotaModel as it was.
                if(i == 4) {
                    //去除缓存的数据
                    OrderNumberCache.saveOrderCache(context, null);
                    parseEntity(json);
                } else {//其他错误
                    view.onRequestError(msg);
                }
                view.onOrderStatus(i);
            }
        });
    }

    /**
     * Writes upMethod, upMessage, isMention and message into the shared QuotaModel. If extraInfo
     * is absent, nothing changes and the previous values remain.
     */
    private void parseEntity(Object json) {
        QuotaModel entity = QuotaModel.get();

        JSONObject extraInfo = JsonUtils.getJsonObject(json, "extraInfo");
        if(extraInfo != null) {
            // isNull is true for a missing key as well as a JSON null. In either case upMethod
            // becomes false and upMessage keeps its earlier list.
            if(!extraInfo.isNull("upMethod")) {
                entity.setUpMethod(extraInfo.optBoolean("upMethod"));

                JSONObject upMessage = JsonUtils.getJsonObject(extraInfo, "upMessage");
                List<String> messages = new ArrayList<>();
                if(upMessage != null) {
                    // Reads part_1 up to part_n, where n is the number of keys in upMessage. For
                    // example, three keys give part_1, part_2 and part_3. A part that is absent
                    // adds an empty string, because optString returns "" for it.
                    for (int j = 1; j <= upMessage.length(); j++) {
                        messages.add(upMessage.optString("part_" + j));
                    }
                }
                entity.setUpMessage(messages);
            } else {
                entity.setUpMethod(false);
            }

            if(!extraInfo.isNull("isMention")) {//提示信息
                boolean isMention = extraInfo.optBoolean("isMention");
                String message = extraInfo.optString("message");
                entity.setMessage(message);
                // isMention becomes a three-way value: 0 when absent, 1 when true, 2 when false.
                // message is only updated when the flag is present.
                if(isMention) {
                    entity.setIsMention(1);
                } else {
                    entity.setIsMention(2);
                }
            } else {
                entity.setIsMention(0);
            }
        }

    }

    /**
     * 查询时尚贷类型
     */
    public void loadFashionStatus() {
        requestSimple(LoanApi.getLoanTypes(), new ResultCallback() {

            @Override
            public void onResult(int code, String msg, Object json) {
                SelectMoneyCache.saveSelectMoneyCache(context, json);

                boolean is_frist_loan_order = JsonUtils.getExtraBoolean(json, "is_frist_loan_order");
                // Stores the first-loan flag in isInterest on whatever object
                // FashionStatue.Builder() returns, before the view leaves for the loan page.
                FashionStatue.Builder().isInterest = is_frist_loan_order;

                view.onBackToLoan();
            }

            @Override
            public void onFailure(int code, String error) {
                // A failure only shows a toast. The view is not called, so onBackToLoan does not
                // happen.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
