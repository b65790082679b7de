package com.dalvario.dgq.Comments.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.PostActivity;
import com.dalvario.dgq.entity.CommentsData;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: read a post, write a comment and a reply, like the post and a comment, see who liked it. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Writes a post in the canteen circle through the post screen; returns its thid. */
    private static int writePost(Backend backend, String text) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostListActivity.class);
        open.putExtra("tid", 3);
        PostListActivity circle = Robolectric.buildActivity(PostListActivity.class, open).setup().get();
        circle.findViewById(R.id.send_post).performClick();
        PostActivity post = AppRun.follow(circle, PostActivity.class);
        ((TextView) post.findViewById(R.id.et_post_content)).setText(text);
        post.findViewById(R.id.tv_post_send).performClick();
        TestSupport.waitFor(post::isFinishing);
        return backend.store.table("threads").where(r -> r.get("textMessage").getAsString().equals(text))
                .get(0).get("thid").getAsInt();
    }

    private static CommentsActivity read(int thid) {
        Intent read = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        read.putExtra("thid", thid);
        return Robolectric.buildActivity(CommentsActivity.class, read).setup().get();
    }

    @Test
    public void aCommentIsStoredAndListedUnderThePost() {
        Backend backend = AppRun.backend();
        AppRun.newUser();
        AppRun.signUp("13800000032", "secret32");
        int thid = writePost(backend, "食堂今天有红烧肉");

        CommentsActivity comments = read(thid);
        ((TextView) comments.findViewById(R.id.et_comment)).setText("给我留一份");
        comments.findViewById(R.id.btn_send).performClick();

        TestSupport.waitFor(() -> !backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).isEmpty());
        List<JsonObject> stored = backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid);
        assertEquals("给我留一份", stored.get(0).get("message").getAsString());
        // The post fills the screen; the user scrolls down to the comments.
        ListView list = comments.findViewById(R.id.pull_refresh_list_comments);
        TestSupport.waitFor(() -> {
            list.setSelection(list.getHeaderViewsCount());
            AppRun.runFor(200);
            return shows(comments.getWindow().getDecorView(), "给我留一份");
        });
    }

    @Test
    public void aCommentIsAnsweredAndLikedAndThePostsLikersAreListed() {
        Backend backend = AppRun.backend();
        AppRun.newUser();
        AppRun.signUp("13800000034", "secret34");
        backend.store.byMobile("13800000034").nickname = "阿强";
        int thid = writePost(backend, "食堂的汤太咸");
        CommentsActivity comments = read(thid);
        TextView box = comments.findViewById(R.id.et_comment);
        box.setText("同意");
        comments.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).size() == 1);
        JsonObject first = backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).get(0);

        // A tap on the comment answers it.
        ListView list = comments.findViewById(R.id.pull_refresh_list_comments);
        int row = list.getHeaderViewsCount();
        TestSupport.waitFor(() -> {
            list.setSelection(row);
            AppRun.runFor(200);
            Object item = list.getAdapter().getItem(row);
            return item instanceof CommentsData && "同意".equals(((CommentsData) item).message);
        });
        list.performItemClick(null, row, 0);
        assertTrue(box.getHint().toString().contains("阿强"));
        box.setText("明天少放盐");
        comments.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).size() == 2);
        JsonObject reply = backend.store.table("thread_posts").where(r -> r.get("message").getAsString().equals("明天少放盐")).get(0);
        assertEquals(first.get("sort").getAsInt(), reply.get("markPost").getAsInt());

        // Likes: the first comment, then the post.
        TestSupport.waitFor(() -> {
            list.setSelection(row);
            AppRun.runFor(200);
            View shown = list.getChildAt(row - list.getFirstVisiblePosition());
            return shown != null && shows(shown, "同意");
        });
        View commentRow = list.getChildAt(row - list.getFirstVisiblePosition());
        commentRow.findViewById(R.id.ll_zambia).performClick();
        TestSupport.waitFor(() -> first.get("good").getAsInt() == 1);
        comments.findViewById(R.id.ll_include_comments_like).performClick();
        TestSupport.waitFor(() -> backend.store.table("thread_goods").where(r -> r.get("thid").getAsInt() == thid).size() == 1);

        comments.findViewById(R.id.iv_include_item_like_entry).performClick();
        com.dalvario.dgq.CommentsListActivity likers = AppRun.follow(comments, com.dalvario.dgq.CommentsListActivity.class);
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return shows(likers.getWindow().getDecorView(), "阿强");
        });
    }
}
