/*
 * Sends a feedback title, content and contact to the server, tagged with a client type taken from
 * BaseApp.dbMode, and reports the outcome to the view.
 */
package com.dalvario.zhaogongzuowang.Feedback.presenter;

import android.content.Context;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.Feedback.view.FeedbackSubmitView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

/**
 * 用户反馈Presenter
 */
public class FeedbackSubmitPresenter extends BaseRequestHelper {

    private FeedbackSubmitView view;
    private Context context;

    public FeedbackSubmitPresenter(FeedbackSubmitView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void submitFeedback(String title, String content, String contact,
                               final boolean finishOnSuccess) {
        int clientType;
        // dbMode 1 maps to client type 2. dbMode 2 and every other value map to 1; for example,
        // dbMode 0 gives 1.
        if (BaseApp.dbMode == 1) {
            clientType = 2;
        } else if (BaseApp.dbMode == 2) {
            clientType = 1;
        } else {
            clientType = 1;
        }

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onFailure(int statusCode, String message) {
                view.showMessage(message, 2);
            }

            @Override
            public void onResult(int statusCode, String message, Object info) {
                // With finishOnSuccess true, the view gets onSubmitSuccess and no message.
                // Otherwise it gets a success message of type 1. Failures use type 2.
                if (finishOnSuccess)
                    view.onSubmitSuccess();
                else
                    view.showMessage("您的意见已提交成功", 1);
            }
        };

        requestSimple(
                ApiRequest.submitFeedback(title, content, contact, clientType),
                resultCallback);
    }
}
