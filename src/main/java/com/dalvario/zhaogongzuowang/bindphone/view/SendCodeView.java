/*
 * Callbacks for the code request: success, or an error message to show.
 */
package com.dalvario.zhaogongzuowang.bindphone.view;

public interface SendCodeView {
    public void onCodeSent();
    public void onError(String msg);
}
