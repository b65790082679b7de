/*
 * View callbacks for showing a count or an error message.
 */
package com.dalvario.zhaogongzuowang.loginManage.view;

public interface ErrorView {
    void showCount(int count);
    void showError(String msg);
}
