package com.dalvario.dgq.Comments.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.PostActivity;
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

/** Community: read a post and write a comment under it. */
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

    @Test
    public void aCommentIsStoredAndListedUnderThePost() {
        Backend backend = AppRun.backend();
        AppRun.newUser();
        AppRun.signUp("13800000032", "secret32");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostListActivity.class);
        open.putExtra("tid", 3);
        PostListActivity circle = Robolectric.buildActivity(PostListActivity.class, open).setup().get();
        circle.findViewById(R.id.send_post).performClick();
        PostActivity post = AppRun.follow(circle, PostActivity.class);
        ((TextView) post.findViewById(R.id.et_post_content)).setText("食堂今天有红烧肉");
        post.findViewById(R.id.tv_post_send).performClick();
        TestSupport.waitFor(post::isFinishing);
        int thid = backend.store.table("threads").where(r -> r.get("textMessage").getAsString().equals("食堂今天有红烧肉"))
                .get(0).get("thid").getAsInt();

        Intent read = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        read.putExtra("thid", thid);
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, read).setup().get();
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
}
