/*
 * View callbacks for a request: toast text, events with id, label and result code, failure,
 * success, data and completion.
 */
package com.dalvario.zhaogongzuowang.loginManage.view;

public interface LoadingView {
    void showToast(String msg);
    void onEvent(String eventId, String eventLabel, int resultcode);
    void onFailure(int errorCode, String message);
    void onSuccess(Object o);
    void onData(Object object);
    void onComplete();
}
