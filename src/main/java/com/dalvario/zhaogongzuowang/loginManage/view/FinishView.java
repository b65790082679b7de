/*
 * View callbacks: showMessage with text, and finAct with no arguments.
 */
package com.dalvario.zhaogongzuowang.loginManage.view;

public interface FinishView {
    void showMessage(String message);
    void finAct();
}
