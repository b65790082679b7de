package com.dalvario.dgq;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.postList.view.ChannelDetailsActivity;
import com.dalvario.dgq.postList.view.CircleListActivity;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Account;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Community: the owner opens a circle by its id, finds himself among its owners, manages it (notice, description). */
@RunWith(RobolectricTestRunner.class)
public class TopicManagerActivityTest {

    @Test
    public void theOwnerWritesANoticeAndADescription() {
        Backend backend = AppRun.backend();
        // A circle of this user that passed the review.
        Account owner = CommunityRun.signUp("13800000037", "secret37");
        owner.nickname = "老张";
        JsonObject circle = CommunityRun.addCircle(37, "老张的圈", owner);
        circle.addProperty("Ttype", 0);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicStatusAcivity.class).putExtra("tid", 37);
        TopicStatusAcivity status = Robolectric.buildActivity(TopicStatusAcivity.class, open).setup().get();
        PostListActivity page = AppRun.follow(status, PostListActivity.class);
        TestSupport.waitFor(() -> "老张的圈".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()));
        page.findViewById(R.id.ll_post_head_main).performClick();
        ChannelDetailsActivity details = AppRun.follow(page, ChannelDetailsActivity.class);
        details.findViewById(R.id.rl_author).performClick();
        CircleListActivity owners = AppRun.follow(details, CircleListActivity.class);
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return CommunityRun.shows(owners.getWindow().getDecorView(), "老张");
        });
        TextView action = details.findViewById(R.id.tv_topic_right);
        assertEquals("管理圈子", action.getText().toString());
        action.performClick();
        TopicManagerActivity manager = AppRun.follow(details, TopicManagerActivity.class);

        TestSupport.waitFor(() -> manager.findViewById(R.id.rl_add_notice).getVisibility() == View.VISIBLE);
        manager.findViewById(R.id.rl_add_notice).performClick();
        PostActivity notice = AppRun.follow(manager, PostActivity.class);
        ((TextView) notice.findViewById(R.id.et_post_content)).setText("本周六聚餐");
        notice.findViewById(R.id.tv_post_send).performClick();
        TestSupport.waitFor(notice::isFinishing);
        assertEquals(1, backend.store.table("announcements").where(r -> r.get("tid").getAsInt() == 37).size());
        // Back on the management screen, its notice list shows the new notice.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(manager);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(manager);
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return CommunityRun.shows(manager.findViewById(R.id.alv_post_notice_list), "本周六聚餐");
        });

        manager.findViewById(R.id.rl_edit_topic_desc).performClick();
        EditTopicActivity edit = AppRun.follow(manager, EditTopicActivity.class);
        ((TextView) edit.findViewById(R.id.et_edit_topic_desc)).setText("老张和工友们的圈子");
        edit.findViewById(R.id.tv_edit_topic_save).performClick();
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("老张和工友们的圈子", circle.get("desc").getAsString());
    }
}
