package com.dalvario.dgq;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.message.view.DgqMessageActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Messages: a system message about a post is listed once and opens the post. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    @Test
    public void aSystemMessageIsListedOnceAndOpensItsPost() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000961", "secret961");
        JsonObject note = new JsonObject();
        note.addProperty("uid", BaseApp.userSession.uid);
        note.addProperty("type", 5);
        note.addProperty("message", "你的帖子上了精选");
        note.addProperty("params", "4321");
        backend.store.table("system_notification").insert(note);

        DgqMessageActivity messages = Robolectric.buildActivity(DgqMessageActivity.class).setup().get();
        messages.findViewById(R.id.rl_message_system).performClick();
        SystemMessageActivity system = AppRun.follow(messages, SystemMessageActivity.class);
        ListView list = system.findViewById(R.id.lv_sysmessage_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("你的帖子上了精选", ((TextView) row.findViewById(R.id.tv_sys_mess_recomment)).getText().toString());

        row.findViewById(R.id.rl_sys_mess_tv).performClick();
        Intent post = Shadows.shadowOf(system).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(4321, post.getIntExtra("thid", 0));
    }

    @Test
    public void aRowReusedFromANoticeStillShowsThePostOfTheNextMessage() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13500030003", "secret30003");
        for (int type : new int[] {10, 4}) {
            JsonObject note = new JsonObject();
            note.addProperty("uid", BaseApp.userSession.uid);
            note.addProperty("type", type);
            note.addProperty("message", type == 10 ? "系统维护通知" : "圈子有新活动");
            note.addProperty("params", "3");
            backend.store.table("system_notification").insert(note);
        }

        DgqMessageActivity messages = Robolectric.buildActivity(DgqMessageActivity.class).setup().get();
        messages.findViewById(R.id.rl_message_system).performClick();
        SystemMessageActivity system = AppRun.follow(messages, SystemMessageActivity.class);
        ListView list = system.findViewById(R.id.lv_sysmessage_list);
        int first = list.getHeaderViewsCount();
        TestSupport.waitFor(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 2);
        // Newest first: the post message, then the notice. Scrolling back up, the list binds the
        // notice's row to the post message.
        android.view.View notice = list.getAdapter().getView(first + 1, null, list);
        assertEquals("系统维护通知", ((TextView) notice.findViewById(R.id.tv_sys_mess_recomment)).getText().toString());
        android.view.View post = list.getAdapter().getView(first, notice, list);
        assertEquals("圈子有新活动", ((TextView) post.findViewById(R.id.tv_sys_mess_post_content)).getText().toString());
        assertEquals(android.view.View.VISIBLE, post.findViewById(R.id.rl_sys_mess_tv).getVisibility());
    }
}
