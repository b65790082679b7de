/*
 * Loads the user's feedback history through requestDetailed with a KeyedCallback. That callback
 * can deliver data from a cache (onUpdate, onPut) as well as from the live request (onResult).
 * Each of these paths clears the caller's list, parses the payload with that list passed to
 * parseResultList, and hands the returned list to the view. Failures only forward the message to
 * showError.
 */
package com.dalvario.zhaogongzuowang.Feedback.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.zhaogongzuowang.Feedback.view.FeedbackHistoryView;
import com.dalvario.zhaogongzuowang.entity.FeedbackHistoryData;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

import java.util.List;

/**
 * 我的反馈Presenter
 */
public class FeedbackHistoryPresenter extends BaseRequestHelper {

    private FeedbackHistoryView view;
    private Context context;

    public FeedbackHistoryPresenter(FeedbackHistoryView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * The caller owns history, and it is cleared in place. Any other reference to the same list
     * sees it emptied on each delivery.
     */
    public void loadHistory(final List<FeedbackHistoryData> history) {
        KeyedCallback cacheCallback = new KeyedCallback() {
            @Override
            public void onUpdate(String cacheKey, Object cacheData) {
                // Cached data replaces whatever history already holds.
                history.clear();
                List<FeedbackHistoryData> data = JsonUtils.parseResultList(cacheData.toString(), FeedbackHistoryData.class, history);
                view.showHistory(data);
            }

            @Override
            public void onPut(String cacheKey, Object cacheData) {
                // Same as onUpdate: history is cleared before parsing.
                history.clear();
                List<FeedbackHistoryData> data = JsonUtils.parseResultList(cacheData.toString(), FeedbackHistoryData.class, history);
                view.showHistory(data);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // history is not cleared here, so whatever a cache callback already delivered
                // stays in the list.
                view.showError(message);
            }

            @Override
            public void onResult(int statusCode, String message, Object info) {
                // The live server result clears history, so fresh data replaces cached
                // entries instead of following them.
                history.clear();
                List<FeedbackHistoryData> data = JsonUtils.parseResultList(info.toString(), FeedbackHistoryData.class, history);
                view.showHistory(data);
            }
        };

        requestDetailed(ApiRequest.feedbackReplyList(), cacheCallback);
    }
}
