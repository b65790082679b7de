/*
 * Signs up a user, opens feedback from the settings screen, and checks that the mobile field is
 * prefilled with the signed-up number. After the user submits content and a QQ number, it waits
 * for the history list to show the entry. It then reads the stored row by the user's id to confirm
 * the QQ was sent. Finally it writes a reply into that row and opens a new FeedbackActivity, whose
 * history must load the reply.
 */
package com.dalvario.zhaogongzuowang.Feedback.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.entity.FeedbackHistoryData;
import com.dalvario.zhaogongzuowang.setting.view.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Feedback from the settings: what the user sends shows under 我的反馈, later with the staff's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sentFeedbackShowsWithItsReply() {
        Backend backend = AppRun.backend();
        AppRun.signUp("13700005679", "secret1");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.rl_setup_feedback).performClick();
        FeedbackActivity feedback = AppRun.follow(setup, FeedbackActivity.class);
        assertEquals("13700005679", ((TextView) feedback.findViewById(R.id.et_feedback_mobile)).getText().toString());

        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("工资算错了");
        ((EditText) feedback.findViewById(R.id.et_feedback_qq)).setText("12345");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        ListView history = feedback.findViewById(R.id.lv_feedback_history);
        // The history fills asynchronously after the submit; the wait polls until it holds exactly
        // one entry.
        TestSupport.waitFor(() -> history.getAdapter().getCount() == 1);
        assertEquals("工资算错了", ((FeedbackHistoryData) history.getAdapter().getItem(0)).description);
        int uid = backend.store.byMobile("13700005679").id;
        // The row is found by the uid of the signed-up user, so only this test's feedback matches.
        com.google.gson.JsonObject row = backend.store.table("feedback").where(r -> r.get("uid").getAsInt() == uid).get(0);
        assertEquals("12345", row.get("qq").getAsString());

        // The reply is added to the stored row itself, and a fresh activity is built so that its
        // history request reads the changed row instead of the first screen's loaded list.
        row.addProperty("reply", "已修正");
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ListView replies = again.findViewById(R.id.lv_feedback_history);
        TestSupport.waitFor(() -> replies.getAdapter().getCount() == 1
                && "已修正".equals(((FeedbackHistoryData) replies.getAdapter().getItem(0)).reply));
    }
}
