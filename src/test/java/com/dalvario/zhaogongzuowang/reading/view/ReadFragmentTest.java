package com.dalvario.zhaogongzuowang.reading.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.PostActivity;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.standin.Backend;
import com.dalvario.standin.Call;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.reading.model.Read;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Articles feed (好看), the hot tab of the community tab: a refresh shows the ten hottest posts,
 * scrolling to the end loads the older ones after the oldest shown, and tapping a post opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadFragmentTest {

    @Test
    public void refreshesLoadsMoreAndOpensAPost() {
        Backend backend = AppRun.backend();
        AppRun.newUser();
        AppRun.signUp("13700008888", "secret1");
        int hottest = writePost(backend, "食堂今天有红烧肉");
        for (int i = 1; i <= 15; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("thid", i == 15 ? hottest : 100 + i);
            row.addProperty("title", "post " + i);
            row.addProperty("author", "author " + i);
            row.addProperty("posts", i);
            row.addProperty("hot_time", String.valueOf(1000 + i));
            JsonArray images = new JsonArray();
            for (int k = 0; k < i % 4; k++) images.add("http://127.0.0.1/files/none" + k);
            row.add("images", images);
            backend.store.table("jll_thread_hot").insert(row);
        }
        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.tv_tab_found).performClick();
        AppRun.runFor(100);
        main.findViewById(R.id.tv_found_read).performClick();
        AppRun.runFor(100);
        AutoListView list = main.findViewById(R.id.alv_read);

        // The feed is empty until the user taps it (or pulls it down).
        main.findViewById(R.id.error_view).performClick();
        TestSupport.waitFor(() -> rows(list) == 10);
        assertEquals("post 15", read(list, 0).title);
        assertEquals("post 6", read(list, 9).title);

        list.onScroll(list, 0, list.getCount(), list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> rows(list) == 15);
        assertEquals("post 1", read(list, 14).title);
        Call more = backend.calls.get(backend.calls.size() - 1);
        assertEquals("1006", more.param("hot_time_end"));

        list.performItemClick(null, 1, 0);
        CommentsActivity post = AppRun.follow(main, CommentsActivity.class);
        assertEquals(1, post.getIntent().getIntExtra("type", 0));
        TestSupport.waitFor(() -> shows(post.getWindow().getDecorView(), "食堂今天有红烧肉"));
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

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static int rows(AutoListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static Read read(AutoListView list, int row) {
        return (Read) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(row);
    }
}
