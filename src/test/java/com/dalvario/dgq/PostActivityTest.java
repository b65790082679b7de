/*
 * Drives the post composer from circle 1. One test writes text, sends it, and finds the row first
 * in the backend's threads table and then in the circle's list. The other sends an empty post and
 * checks that nothing is stored. Both sign a fresh account up first and reach PostActivity through
 * the circle's send_post button.
 */
package com.dalvario.dgq;

import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: write a post in a circle and see it there. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    @Test
    public void aPostWrittenInACircleIsListedThere() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000021", "secret21");

        PostListActivity circle = CommunityRun.openCircle(1, "打工圈");
        // The circle's list has loaded before the post is written.
        com.dalvario.dgq.net.PendingRequests.drain();
        circle.findViewById(R.id.send_post).performClick();
        PostActivity post = AppRun.follow(circle, PostActivity.class);
        ((TextView) post.findViewById(R.id.et_post_content)).setText("今天加班到十点");
        post.findViewById(R.id.tv_post_send).performClick();
        TestSupport.waitFor(post::isFinishing);

        // Matches on both tid 1 and the text, so exactly one row proves the post reached this
        // circle once.
        List<JsonObject> threads = backend.store.table("threads").where(r -> r.get("tid").getAsInt() == 1
                && r.get("textMessage").getAsString().equals("今天加班到十点"));
        assertEquals(1, threads.size());

        // Back in the circle, its list shows the new post.
        PostPicturesTest.returnResult(post, circle);
        // Each poll runs the app for 200 ms before searching the decor view, giving the reloaded
        // list time to show the text.
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return CommunityRun.shows(circle.getWindow().getDecorView(), "今天加班到十点");
        });
    }

    @Test
    public void anEmptyPostIsNotSent() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000022", "secret22");
        PostListActivity circle = CommunityRun.openCircle(1, "打工圈");
        circle.findViewById(R.id.send_post).performClick();
        PostActivity post = AppRun.follow(circle, PostActivity.class);
        // Counted after the composer opens and before the send tap, so only rows that the tap adds
        // would change it.
        int before = backend.store.table("threads").all().size();
        post.findViewById(R.id.tv_post_send).performClick();
        AppRun.runFor(500);
        // With no text, the screen must still be open and the table size unchanged after 500 ms.
        assertTrue(!post.isFinishing());
        assertEquals(before, backend.store.table("threads").all().size());
    }
}
