/*
 * Callback contract reporting an integer status, or an error message string.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

public abstract interface StatusCallback {
    void onStatus(int status);

    void onError(String msg);
}
