/*
 * Receives OrderPayPresenter's error message, payment status or Alipay order results.
 */
package com.dalvario.modules.dagongloan.payDialog.alipay;

public interface PayCallback {
    void onError(String msg);
    void onStatus(int status);
    void onResult(String res);
}
