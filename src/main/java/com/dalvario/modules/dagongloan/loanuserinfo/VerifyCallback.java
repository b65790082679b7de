/*
 * Receives a numeric verification result code, or an error message string.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

public abstract interface VerifyCallback {
    void onVerifyResult(int code);

    void onVerifyError(String msg);
}
