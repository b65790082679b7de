/*
 * Callbacks for the phone check: the server's integer status, or an error message.
 */
package com.dalvario.zhaogongzuowang.bindphone.view;

public interface PhoneCheckView {
    public void onCheckResult(int status);
    public void onError(String msg);
}
