/*
 * Queries payment and order state from the loan backend and passes each outcome to a
 * PayResultListener. verifyPay reports the payment result. loadLoanInfo caches the open order and
 * refreshes the shared QuotaModel. loadInterestStatus caches the loan-type data and sets the
 * shared first-loan flag before asking the listener to redirect. Every callback uses the context
 * and listener given to the constructor.
 */
package com.dalvario.modules.dagongloan.lianlianPay.Pay.presenter;

import android.content.Context;
import android.widget.Toast;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.util.SelectMoneyCache;
import com.dalvario.modules.dagongloan.lianlianPay.Pay.PayResultListener;
import com.dalvario.modules.dagongloan.model.QuotaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayPresenter extends BaseRequestHelper {
    PayResultListener payView;
    Context context;

    public PayPresenter(Context context, PayResultListener payView) {
        this.payView = payView;
        this.context = context;
    }

    public void verifyPay() {
        requestSimple(LoanApi.queryPayResult(), new ResultCallback() {
            @Override
            public void onResult(int code, String message, Object obj) {
                // Only the result value "02000003" carries extra detail. For it, resp_desc and
                // resp_code are read from extraInfo; any other result is passed on with both set
                // to empty strings.
                String results = JsonUtils.getStringField(obj, "results");
                if ("02000003".equals(results)) {
                    JSONObject extra = JsonUtils.getJsonObject(obj, "extraInfo");
                    String resp_desc = JsonUtils.getStringField(extra, "resp_desc");
                    String resp_code = JsonUtils.getStringField(extra, "resp_code");
                    payView.onPayStatus(results, resp_desc, resp_code);
                } else {
                    payView.onPayStatus(results, "", "");
                }
            }

            @Override
            public void onFailure(int errCode, String errString) {
                payView.onPayFailed(errString);
            }
        });
    }


    /*订单信息*/
    public void loadLoanInfo() {
        // This client's failure callback also receives the response object, so the errCode 4
        // branch can still parse its extraInfo.
        AsyncRequestClient.request(LoanApi.getOpenOrder(), new ResultListener() {

            @Override
            public void onSuccess(int code, String msg, Object obj) {
                OrderNumberCache.saveOrderCache(context, obj);
                // When the shared FashionStatue flag isXq is set, the quota fields are left
                // unchanged.
                if (!FashionStatue.Builder().isXq) {
                    parseEntity(obj);
                }
                payView.onOrderCheck(0);
            }

            @Override
            public void onFailure(int errCode, String errString, Object obj) {
                // Code 4 clears the cached order instead of reporting a failure, and still
                // refreshes the quota fields unless isXq is set. Every other code goes to
                // onPayFailed.
                if (errCode == 4) {
                    OrderNumberCache.saveOrderCache(context, null);
                    if (!FashionStatue.Builder().isXq)
                        parseEntity(obj);
                } else {
                    payView.onPayFailed(errString);
                }
                // onOrderCheck runs on every outcome: with 0 after success, otherwise with the
                // failure code, and always after the cache update or failure report.
                payView.onOrderCheck(errCode);
            }
        });
    }

    /**
     * Copies the upgrade and mention flags from the response's extraInfo into the QuotaModel. When
     * there is no extraInfo object, nothing changes.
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
                // Parts are read as part_1 to part_n, where n is the number of keys in upMessage.
                // So {part_1:"a", part_2:"b"} gives ["a","b"], and a missing part_k key adds an
                // empty string.
                for (int i = 1; i <= msg.length(); i++) {
                    lists.add(msg.optString("part_" + i));
                }
            }
            m.setUpMessage(lists);
        } else {
            m.setUpMethod(false);
        }
        // isMention is stored as three states: 0 when absent or null, 1 when true, 2 when false.
        // message is set only when isMention is present.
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

    /*借款状态*/
    public void loadInterestStatus() {
        requestSimple(LoanApi.getLoanTypes(), new ResultCallback() {

            @Override
            public void onResult(int code, String msg, Object data) {
                SelectMoneyCache.saveSelectMoneyCache(context, data);
                // The extra boolean is_frist_loan_order becomes the shared isInterest flag before
                // the listener is told to redirect.
                boolean is_interest = JsonUtils.getExtraBoolean(data, "is_frist_loan_order");
                FashionStatue.Builder().isInterest=is_interest;
                payView.onLoanRedirect();
            }

            @Override
            public void onFailure(int errCode, String errString) {
                Toast.makeText(context, errString, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
