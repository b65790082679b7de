package com.dalvario.modules.dagongloan.RepayWithhold.view;

/**
 * Calls the pay result screens receive: the pay result, the order status, errors and the way back
 * to the loan home.
 */
public interface WithholdView {
    void onPayStatus(String status, String message, String code, boolean waitState);

    void onOrderStatus(int status);

    void onErrorWithCode(String message, int code);

    void onRequestError(String message);

    void onBackToLoan();
}
