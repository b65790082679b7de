package com.dalvario.zhaogongzuowang.Feedback.presenter;

import static org.junit.Assert.assertEquals;

import com.dalvario.AppRun;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.Feedback.view.FeedbackHistoryView;
import com.dalvario.zhaogongzuowang.Feedback.view.FeedbackSubmitView;
import com.dalvario.zhaogongzuowang.entity.FeedbackHistoryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback: what a user sends shows in the user's history, newest first; an empty feedback is
 * refused with the server's message. No screen of the tree hosts these presenters yet, so the test
 * stands in for their views.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSubmitPresenterTest {

    private final List<String> messages = new ArrayList<>();
    private List<FeedbackHistoryData> shown;

    private final FeedbackSubmitView submitView = new FeedbackSubmitView() {
        @Override
        public void showMessage(String message, int type) {
            messages.add(type + ":" + message);
        }

        @Override
        public void onSubmitSuccess() {
            messages.add("finished");
        }
    };

    private final FeedbackHistoryView historyView = new FeedbackHistoryView() {
        @Override
        public void showHistory(List<FeedbackHistoryData> feedbackHistoryList) {
            shown = feedbackHistoryList;
        }

        @Override
        public void showError(String errorMsg) {
            messages.add("error:" + errorMsg);
        }
    };

    @Test
    public void sentFeedbackShowsInTheHistory() {
        Backend backend = AppRun.backend();
        AppRun.signUp("13700005678", "secret1");
        FeedbackSubmitPresenter submit = new FeedbackSubmitPresenter(submitView, RuntimeEnvironment.getApplication());

        submit.submitFeedback("工资算错了", "13700005678", "12345", false);
        TestSupport.waitFor(() -> messages.size() == 1);
        assertEquals("1:您的意见已提交成功", messages.get(0));
        submit.submitFeedback("加班表看不清", "13700005678", "", true);
        TestSupport.waitFor(() -> messages.size() == 2);
        assertEquals("finished", messages.get(1));
        submit.submitFeedback("", "13700005678", "", true);
        TestSupport.waitFor(() -> messages.size() == 3);
        assertEquals("2:请填写反馈内容", messages.get(2));

        List<FeedbackHistoryData> history = new ArrayList<>();
        new FeedbackHistoryPresenter(historyView, RuntimeEnvironment.getApplication()).loadHistory(history);
        TestSupport.waitFor(() -> shown != null && shown.size() == 2);
        assertEquals("加班表看不清", shown.get(0).description);
        assertEquals("工资算错了", shown.get(1).description);
        assertEquals("12345", backend.store.table("feedback").all().get(0).get("qq").getAsString());
    }
}
