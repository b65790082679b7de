package com.dalvario.modules.dagongloan.RepayWithhold.view;

/**
 * Calls the withhold card screen receives: submit, code sending, errors and cancel.
 */
public interface WithholdView {
    void submitCard(String intentJson, String authCode, String bankCardId, boolean isSplitBankNo);

    void sendCode(String bankName, int orderNumberId);

    void showErrorCode(int code);

    void showMessage(String message);

    void onCancel();
}
