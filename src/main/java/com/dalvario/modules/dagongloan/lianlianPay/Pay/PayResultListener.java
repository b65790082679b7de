/*
 * Callbacks that bring pay results back to the screen: failure text, status code, order-check
 * status and a loan redirect.
 */
package com.dalvario.modules.dagongloan.lianlianPay.Pay;

public interface PayResultListener {
    void onPayFailed(String error);
    void onPayStatus(String code,String msg,String orderStatus);
    void onOrderCheck(int status);
    void onLoanRedirect();
}
