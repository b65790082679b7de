/*
 * Runs a two-step quick repayment. submitWithhold asks the server to text a verification code for
 * the voucher, amount and full-payment flag. submitWithholdRemainder then sends the same fields
 * together with that code. The second reply is routed by the remainder value in extraInfo, and
 * each step reports failure through its own view method.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.presenter;

import android.text.TextUtils;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.view.WithholdCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;

import org.json.JSONObject;

public class WithholdPresenter extends BaseRequestHelper<FashionStatue> {

    private WithholdCallback view;

    public WithholdPresenter(WithholdCallback view) {
        this.view = view;
    }

    /**
     * 获取验证码
     */
    public void submitWithhold(String voucherNo, String performId, int selectMoney, int isFulls) {
        requestSimple(LoanApi.sendQuickPaySms(voucherNo, performId, selectMoney, isFulls), new ResultCallback() {

            @Override
            public void onResult(int code, String msg, Object json) {
                // The response content is ignored; the view only learns that the code was sent.
                view.onCodeSent();

            }

            @Override
            public void onFailure(int code, String error) {
                view.onWithholdError(error);
            }
        });
    }

    public void submitWithholdRemainder(String voucherNo, String performId, String verificationCode, int selectMoney, int isFulls) {
        requestSimple(LoanApi.quickPay(voucherNo, performId, verificationCode, selectMoney, isFulls), new ResultCallback() {

            @Override
            public void onResult(int code, String msg, Object json) {
                JSONObject extraInfo = JsonUtils.getJsonObject(json, "extraInfo");
                String remainder = JsonUtils.getStringField(extraInfo, "remainder");
                // A missing or empty remainder sends the results string to onPaySign. A non-empty
                // one, such as "100.00", goes to onRepayMoneyChanged as the new amount.
                if(TextUtils.isEmpty(remainder)) {//remainder为空，显示结果信息
                    String results = JsonUtils.getStringField(json, "results");
                    view.onPaySign(results);
                } else {
                    view.onRepayMoneyChanged(remainder);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                view.onPayFailed(error);
            }
        });
    }

}
