/*
 * Callbacks that a phone-binding or phone-login screen receives from BindPhonePresenter.
 */
package com.dalvario.zhaogongzuowang.bindphone.view;

public interface BindPhoneView {
    public void onBindSuccess();
    public void onError(String msg);
}
