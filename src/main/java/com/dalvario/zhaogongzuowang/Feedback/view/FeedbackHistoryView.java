/*
 * Receives parsed feedback history, or an error message, from FeedbackHistoryPresenter.
 */
package com.dalvario.zhaogongzuowang.Feedback.view;

import com.dalvario.zhaogongzuowang.entity.FeedbackHistoryData;

import java.util.List;

/**
 * 我的反馈View
 */
public interface FeedbackHistoryView {

    void showHistory(List<FeedbackHistoryData> feedbackHistoryList);

    void showError(String errorMsg);
}
