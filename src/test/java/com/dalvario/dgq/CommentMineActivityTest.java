/*
 * Writes a post by the current user, and another user's comment on it, straight into the backend's
 * threads and thread_posts tables. It then opens the messages screen and, from it, the list of
 * replies to me. The first data row must show the replier's nickname, the reply behind the fixed
 * reply prefix, and the post's text. The post has no picture, so the row's image block must be
 * hidden.
 */
package com.dalvario.dgq;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.message.view.DgqMessageActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Messages: a reply to one's post is listed under "replies to me". */
@RunWith(RobolectricTestRunner.class)
public class CommentMineActivityTest {

    @Test
    public void aReplyToMyPostIsListedInMyMessages() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000921", "secret921");
        int replier = BaseApp.userSession.uid;
        // Nicknames live on the backend account; the row reads the replier's name from there.
        backend.store.account(replier).nickname = "小李";
        CommunityRun.signUp("13800000922", "secret922");
        int me = BaseApp.userSession.uid;

        // My post in a circle, and the other user's comment on it, as the community keeps them.
        JsonObject post = new JsonObject();
        // The post number is built from my uid, so it differs between accounts; the reply uses the
        // same number to point at it.
        post.addProperty("thid", 90000 + me);
        post.addProperty("tid", 1);
        post.addProperty("uid", me);
        post.addProperty("author", "");
        post.addProperty("city", "");
        post.addProperty("textMessage", "有人一起拼车吗");
        backend.store.table("threads").insert(post);
        JsonObject reply = new JsonObject();
        reply.addProperty("thid", 90000 + me);
        reply.addProperty("uid", replier);
        reply.addProperty("message", "我也去");
        // adddate is in seconds, so the millisecond clock is divided by 1000.
        reply.addProperty("adddate", System.currentTimeMillis() / 1000);
        backend.store.table("thread_posts").insert(reply);

        DgqMessageActivity messages = Robolectric.buildActivity(DgqMessageActivity.class).setup().get();
        messages.findViewById(R.id.rl_message_comment).performClick();
        CommentMineActivity replies = AppRun.follow(messages, CommentMineActivity.class);
        ListView list = replies.findViewById(R.id.lv_commentmine_list);
        // A count above headers plus footers means at least one data row has loaded.
        TestSupport.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        // The first data position follows the header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("小李", ((TextView) row.findViewById(R.id.tv_agree_title)).getText().toString());
        assertEquals("回复了你：我也去", ((TextView) row.findViewById(R.id.tv_agree_content)).getText().toString());
        assertEquals("有人一起拼车吗", ((TextView) row.findViewById(R.id.tv_include_item_only_textMsg)).getText().toString());
        assertEquals(View.GONE, replies.findViewById(R.id.ll_commentmine_img).getVisibility());
    }
}
