/*
 * View callbacks for showing a hint text and for a retry action.
 */
package com.dalvario.zhaogongzuowang.loginManage.view;

public interface ProgressView {
    void showHint(String text);

    void onRetry();
}
