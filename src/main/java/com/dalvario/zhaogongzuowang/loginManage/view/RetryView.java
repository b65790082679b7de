/*
 * View callbacks for showing a notice text and for a dismiss action.
 */
package com.dalvario.zhaogongzuowang.loginManage.view;

public interface RetryView {
    void showNotice(String text);

    void onDismiss();
}
