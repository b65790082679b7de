/*
 * Drives circle creation from the 打工圈 tab through to review, using the backend returned by
 * AppRun.backend(). The signed-up user's raised rank and a searched name go into
 * FoundTopicActivity, where a taken name is refused and a free one accepted.
 * CreateTopicSelectTypeActivity then takes a category from TopicTypeDailogActivity and a
 * description. The stored row is read straight from the circles table, and TopicStatusAcivity is
 * opened by its tid. Each step waits on a recorded backend call, a shown view or a finishing
 * activity before acting on the next screen.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Community: create a circle from the 打工圈 tab (eligibility, name check, category, description); it waits for review. */
@RunWith(RobolectricTestRunner.class)
public class FoundTopicActivityTest {

    @Test
    public void aNewCircleIsSubmittedForReview() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000036", "secret36");
        // Raises the account's rank in its extra data before the tab opens, so every later server
        // call that reads this account sees the raised value.
        backend.store.byMobile("13800000036").extra.addProperty("rank", 5);

        // The name typed in the 打工圈 tab's circle search comes along to the creation.
        com.dalvario.dgq.main.view.MainFragmentActivity main = CommunityRun.openFoundTab();
        ((TextView) main.findViewById(R.id.et_search)).setText("食堂圈");
        main.findViewById(R.id.tv_found_create_circle).performClick();
        FoundTopicActivity found = AppRun.follow(main, FoundTopicActivity.class);
        // The eligibility request must have reached the backend, and 500 ms of app time must pass
        // to handle its answer, before the start button is pressed.
        TestSupport.waitFor(() -> backend.calls.stream().anyMatch(c -> c.path.equals("jll_towntalk/check_can_create")));
        AppRun.runFor(500);
        found.findViewById(R.id.tv_start_establish).performClick();
        TextView name = found.findViewById(R.id.et_topic_title);
        // The text typed in the tab's search field is expected to arrive here prefilled as the
        // circle name.
        assertEquals("食堂圈", name.getText().toString());
        found.findViewById(R.id.tv_create_topic_submit).performClick();
        // 食堂圈 is expected to be refused as taken, reported only by this toast, so the flow stays
        // on this screen for a second try.
        TestSupport.waitFor(() -> "此圈子名已经存在，请重新输入圈子名".equals(ShadowToast.getTextOfLatestToast()));

        name.setText("夜班圈");
        found.findViewById(R.id.tv_create_topic_submit).performClick();
        // A free name reveals the name-ok block, whose confirm button moves on to the category
        // screen.
        TestSupport.waitFor(() -> found.findViewById(R.id.ll_create_topic_name_isok).isShown());
        found.findViewById(R.id.btn_comm_confrim).performClick();
        CreateTopicSelectTypeActivity create = AppRun.follow(found, CreateTopicSelectTypeActivity.class);

        TestSupport.waitFor(() -> backend.calls.stream().anyMatch(c -> c.path.equals("jll_category/get_root_type")));
        AppRun.runFor(500);
        create.findViewById(R.id.rl_topic_type).performClick();
        TopicTypeDailogActivity types = AppRun.follow(create, TopicTypeDailogActivity.class);
        ListView list = types.findViewById(R.id.lv_god_theme);
        // Header and footer views are subtracted, so at least three real category rows must be
        // loaded before position 0 is clicked.
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 3);
        list.performItemClick(null, 0, 0);
        // The dialog's result is handed to the creation screen by hand, paired with the intent it
        // started for result, because activities built this way do not route results to each
        // other.
        Shadows.shadowOf(create).receiveResult(Shadows.shadowOf(create).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(types).getResultCode(), Shadows.shadowOf(types).getResultIntent());
        // Position 0 is expected to be the 工厂 category, shown with the 圈子分类—— prefix.
        assertEquals("圈子分类——工厂", ((TextView) create.findViewById(R.id.tv_topic_type)).getText().toString());

        ((TextView) create.findViewById(R.id.et_topic_desc)).setText("夜班的工友们一起聊聊天吧");
        create.findViewById(R.id.btn_topic_create_start).performClick();
        TestSupport.waitFor(create::isFinishing);
        // The row is found by name, and exactly one must exist, with postStatus -1, cid 1 and the
        // typed description; the next step shows the -1 state as in review.
        List<JsonObject> circles = backend.store.table("circles").where(r -> r.get("towntalk").getAsString().equals("夜班圈"));
        assertEquals(1, circles.size());
        assertEquals(-1, circles.get(0).get("postStatus").getAsInt());
        assertEquals(1, circles.get(0).get("cid").getAsInt());
        assertEquals("夜班的工友们一起聊聊天吧", circles.get(0).get("desc").getAsString());

        // The circle is in review: opening it by its id says so.
        Intent open = new Intent().putExtra("tid", circles.get(0).get("tid").getAsInt());
        // Built directly with only the tid extra, the status screen finishes on its own, and its
        // last toast must name the review state.
        TopicStatusAcivity status = Robolectric.buildActivity(TopicStatusAcivity.class,
                open.setClass(found, TopicStatusAcivity.class)).setup().get();
        TestSupport.waitFor(status::isFinishing);
        assertEquals("该圈子正在审核中...", ShadowToast.getTextOfLatestToast());
    }
}
