package com.dalvario.modules.dagongloan.RepayWithhold.view;

/**
 * Quick pay outcomes: code sent, its error, the signed pay path, the pay failure, a changed amount.
 */
public interface WithholdCallback {
    void onCodeSent();

    void onWithholdError(String message);

    void onPaySign(String sign);

    void onPayFailed(String message);

    void onRepayMoneyChanged(String repayMoney);
}
