package com.dalvario.dgq;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvario.AppRun;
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

/** Community: write a post in a circle and see it there. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static PostListActivity openCircle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostListActivity.class);
        intent.putExtra("tid", 1);
        intent.putExtra("towntalk", "打工圈");
        return Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
    }

    @Test
    public void aPostWrittenInACircleIsListedThere() {
        Backend backend = AppRun.backend();
        AppRun.newUser();
        AppRun.signUp("13800000021", "secret21");

        PostListActivity circle = openCircle();
        circle.findViewById(R.id.send_post).performClick();
        PostActivity post = AppRun.follow(circle, PostActivity.class);
        ((TextView) post.findViewById(R.id.et_post_content)).setText("今天加班到十点");
        post.findViewById(R.id.tv_post_send).performClick();
        TestSupport.waitFor(post::isFinishing);

        List<JsonObject> threads = backend.store.table("threads").where(r -> r.get("tid").getAsInt() == 1
                && r.get("textMessage").getAsString().equals("今天加班到十点"));
        assertEquals(1, threads.size());

        Activity again = openCircle();
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return shows(again.getWindow().getDecorView(), "今天加班到十点");
        });
    }

    @Test
    public void anEmptyPostIsNotSent() {
        Backend backend = AppRun.backend();
        AppRun.newUser();
        AppRun.signUp("13800000022", "secret22");
        PostListActivity circle = openCircle();
        circle.findViewById(R.id.send_post).performClick();
        PostActivity post = AppRun.follow(circle, PostActivity.class);
        int before = backend.store.table("threads").all().size();
        post.findViewById(R.id.tv_post_send).performClick();
        AppRun.runFor(500);
        assertTrue(!post.isFinishing());
        assertEquals(before, backend.store.table("threads").all().size());
    }
}
