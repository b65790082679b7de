/*
 * Covers circle notices from both sides. A visitor opens a circle seeded with an announcements row
 * and a post, finds the notice on screen and reads it in NoticeActivity with the author's menu
 * hidden. The owner opens NoticeActivity directly with the extras a notice row passes, edits the
 * text through PostActivity and deletes it through two dialogs. After each change the
 * announcements table of the backend store is checked.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalvario.AppRun;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: a visitor sees a circle's notice in its 全部 tab and reads it; its author edits and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void aVisitorReadsTheNoticeOfACircle() {
        Backend backend = AppRun.backend();
        Account owner = CommunityRun.signUp("13800000611", "secret611");
        owner.nickname = "圈主老李";
        CommunityRun.addCircle(61, "老李的圈", owner);
        // The notice belongs to circle 61 and the owner's account id, so the author shown later is
        // the owner's nickname.
        JsonObject notice = new JsonObject();
        notice.addProperty("tid", 61);
        notice.addProperty("uid", owner.id);
        notice.addProperty("message", "本周六停电，宿舍断网");
        backend.store.table("announcements").insert(notice);
        // A circle without posts shows its empty page instead of the list that heads with the notices.
        CommunityRun.writePost(CommunityRun.openCircle(61, "老李的圈"), "欢迎大家");

        // Signing up a second account switches the session, so the circle is opened again as a
        // visitor.
        CommunityRun.signUp("13800000612", "secret612");
        PostListActivity page = CommunityRun.openCircle(61, "老李的圈");
        View[] row = new View[1];
        // Each poll runs 200 ms of app time, then looks for a shown view with the notice text; its
        // parent is taken as the row to click.
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            View text = PostPicturesTest.shown(page.getWindow().getDecorView(), "本周六停电");
            return text != null && text.isShown() && (row[0] = (View) text.getParent()) != null;
        });
        row[0].performClick();
        NoticeActivity read = AppRun.follow(page, NoticeActivity.class);
        TextView author = read.findViewById(R.id.tv_include_item_head_user_nickname);
        TestSupport.waitFor(() -> "圈主老李".equals(author.getText().toString()));
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return CommunityRun.showsOnScreen(read.getWindow().getDecorView(), "本周六停电，宿舍断网");
        });
        // Only its author may edit or delete it.
        assertEquals(View.GONE, read.findViewById(R.id.ib_arrow).getVisibility());
    }

    @Test
    public void theOwnerEditsAndDeletesHisNotice() {
        Backend backend = AppRun.backend();
        Account owner = CommunityRun.signUp("13800000613", "secret613");
        JsonObject notice = new JsonObject();
        notice.addProperty("tid", 63);
        notice.addProperty("uid", owner.id);
        notice.addProperty("message", "明天早上八点开会");
        backend.store.table("announcements").insert(notice);

        // As a notice row of the circle opens it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class);
        // The store keeps this same JsonObject: its id is read back after insert, and the edited
        // message is later checked on it directly.
        open.putExtra("pkid", notice.get("id").getAsInt());
        open.putExtra("from_activity", "notice");
        open.putExtra("tid", 63);
        open.putExtra("tv_post_list_title", "开会圈");
        NoticeActivity read = Robolectric.buildActivity(NoticeActivity.class, open).setup().get();
        // ib_arrow is the author's menu; the test waits for it to show, since it stays hidden for
        // a visitor.
        View menu = read.findViewById(R.id.ib_arrow);
        TestSupport.waitFor(() -> menu.getVisibility() == View.VISIBLE);

        menu.performClick();
        // In this dialog the view with the editorial_black_list id opens editing and the one with
        // the jubao id deletes; the ids are used as they stand.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_set_editorial_black_list).performClick();
        PostActivity edit = AppRun.follow(read, PostActivity.class);
        TextView text = edit.findViewById(R.id.et_post_content);
        TestSupport.waitFor(() -> "明天早上八点开会".equals(text.getText().toString()));
        text.setText("明天早上九点开会");
        edit.findViewById(R.id.tv_post_send).performClick();
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("明天早上九点开会", notice.get("message").getAsString());

        menu.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_set_editorial_jubao).performClick();
        // Deleting asks for confirmation in a second dialog before the activity finishes.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_comm_confrim).performClick();
        TestSupport.waitFor(read::isFinishing);
        assertEquals("公告删除成功!", ShadowToast.getTextOfLatestToast());
        // No notice of circle 63 may remain in the store.
        assertTrue(backend.store.table("announcements").where(r -> r.get("tid").getAsInt() == 63).isEmpty());
    }
}
