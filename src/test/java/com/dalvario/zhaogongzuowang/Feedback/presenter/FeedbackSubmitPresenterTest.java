/*
 * Drives FeedbackSubmitPresenter directly with a recording view, for a user signed up on the test
 * backend. A non-empty feedback must end in onSubmitSuccess, and an empty one must come back
 * through showMessage with type 2. Both callbacks append strings to one list, so the waits count
 * entries and the asserts check their order.
 */
package com.dalvario.zhaogongzuowang.Feedback.presenter;

import static org.junit.Assert.assertEquals;

import com.dalvario.AppRun;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.Feedback.view.FeedbackSubmitView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback's branches that the feedback screen does not take: a caller that finishes on success
 * gets no notice, and an empty feedback is refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSubmitPresenterTest {

    private final List<String> messages = new ArrayList<>();

    private final FeedbackSubmitView submitView = new FeedbackSubmitView() {
        @Override
        public void showMessage(String message, int type) {
            // Type and text are joined as "2:…" so that a single string comparison checks both.
            messages.add(type + ":" + message);
        }

        @Override
        public void onSubmitSuccess() {
            messages.add("finished");
        }
    };

    @Test
    public void finishesOnSuccessAndRefusesAnEmptyFeedback() {
        AppRun.backend();
        AppRun.signUp("13700005678", "secret1");
        FeedbackSubmitPresenter submit = new FeedbackSubmitPresenter(submitView, RuntimeEnvironment.getApplication());

        submit.submitFeedback("加班表看不清", "13700005678", "", true);
        TestSupport.waitFor(() -> messages.size() == 1);
        assertEquals("finished", messages.get(0));
        // The same presenter is reused; waiting for a second entry ensures the refusal is checked
        // as a new message and not as the earlier "finished".
        submit.submitFeedback("", "13700005678", "", true);
        TestSupport.waitFor(() -> messages.size() == 2);
        assertEquals("2:请填写反馈内容", messages.get(1));
    }
}
