package com.dalvario.zhaogongzuowang.reading.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;

import com.dalvario.AppRun;
import com.dalvario.dgq.Comments.view.CommentsActivity;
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
import org.robolectric.Shadows;

/**
 * Articles feed (好看): a refresh shows the ten hottest posts, scrolling to the end loads the older
 * ones after the oldest shown, and tapping a post opens it. The feed's host is not in the tree, so
 * the fragment is shown in a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadFragmentTest {

    @Test
    public void refreshesLoadsMoreAndOpensAPost() {
        Backend backend = AppRun.backend();
        for (int i = 1; i <= 15; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("thid", 100 + i);
            row.addProperty("title", "post " + i);
            row.addProperty("author", "author " + i);
            row.addProperty("posts", i);
            row.addProperty("hot_time", String.valueOf(1000 + i));
            JsonArray images = new JsonArray();
            for (int k = 0; k < i % 4; k++) images.add("http://127.0.0.1/files/none" + k);
            row.add("images", images);
            backend.store.table("jll_thread_hot").insert(row);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ReadFragment.newInstance()).commitNow();
        AutoListView list = host.findViewById(R.id.alv_read);

        host.findViewById(R.id.error_view).performClick();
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
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(115, open.getIntExtra("thid", 0));
        assertEquals(1, open.getIntExtra("type", 0));
    }

    private static int rows(AutoListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static Read read(AutoListView list, int row) {
        return (Read) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(row);
    }
}
