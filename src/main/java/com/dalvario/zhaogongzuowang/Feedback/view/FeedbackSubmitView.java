/*
 * The submit presenter passes type 1 for success and 2 for failure.
 */
package com.dalvario.zhaogongzuowang.Feedback.view;

/**
 * 用户反馈View
 */
public interface FeedbackSubmitView {

    void showMessage(String message, int type);

    void onSubmitSuccess();
}
