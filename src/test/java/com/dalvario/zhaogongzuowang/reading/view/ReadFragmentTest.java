/*
 * Seeds a post, opens the hot tab inside the found tab and drives AutoListView by hand to load
 * pages. It checks the requests the backend recorded and the rows the wrapped adapter holds. Rows
 * are read through the HeaderViewListAdapter's wrapped adapter, so header and footer views are not
 * counted.
 */
package com.dalvario.zhaogongzuowang.reading.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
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
import org.robolectric.RobolectricTestRunner;

/**
 * Articles feed (好看), the hot tab of the community tab: opening it loads the first page, its
 * empty view reloads on a tap and then shows the ten hottest posts, scrolling to the end loads the
 * older ones after the oldest shown, and tapping a post opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadFragmentTest {

    @Test
    public void loadsWhenOpenedReloadsFromItsEmptyViewLoadsMoreAndOpensAPost() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13700008888", "secret1");
        int hottest = CommunityRun.writePost(CommunityRun.openCircle(3), "食堂今天有红烧肉");
        // Hot-list calls already recorded before the app opens; the checks below count only new
        // ones.
        long earlier = hotListCalls(backend);
        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.tv_tab_found).performClick();
        AppRun.runFor(100);
        main.findViewById(R.id.tv_found_read).performClick();
        AutoListView list = main.findViewById(R.id.alv_read);

        // Opening the tab asks once for the first page; with no posts yet its empty view says so.
        TestSupport.waitFor(() -> hotListCalls(backend) == earlier + 1);
        AppRun.runFor(300);
        // After a further AppRun.runFor(300) the count is still one more, so opening the tab sent
        // the request just once.
        assertEquals(earlier + 1, hotListCalls(backend));
        TextView empty = (TextView) ((ViewGroup) main.findViewById(R.id.error_view)).getChildAt(0);
        assertTrue(empty.isShown());
        assertEquals("点击重新加载", empty.getText().toString());

        for (int i = 1; i <= 15; i++) {
            JsonObject row = new JsonObject();
            // Only post 15 points at the written post's thid. hot_time rises with i from 1001 to
            // 1015, so post 15 is the hottest and post 1 the oldest; each row gets i % 4 image
            // URLs, from zero to three.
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
        main.findViewById(R.id.error_view).performClick();
        // The first page holds ten rows with hot_time 1015 down to 1006: post 15 first and post 6
        // last.
        TestSupport.waitFor(() -> rows(list) == 10);
        assertEquals("post 15", read(list, 0).title);
        assertEquals("post 6", read(list, 9).title);

        // Reporting the last row as visible and then going idle is what makes the list ask for the
        // next page.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> rows(list) == 15);
        assertEquals("post 1", read(list, 14).title);
        Call more = backend.calls.get(backend.calls.size() - 1);
        // The next page asks for posts older than the oldest shown, post 6 with hot_time 1006, and
        // brings the last five, posts 5 to 1.
        assertEquals("1006", more.param("hot_time_end"));

        // Position 1 is tapped, and the post that opens must be the written one, which only row 0
        // (post 15) points at.
        list.performItemClick(null, 1, 0);
        CommentsActivity post = AppRun.follow(main, CommentsActivity.class);
        assertEquals(1, post.getIntent().getIntExtra("type", 0));
        TestSupport.waitFor(() -> CommunityRun.showsOnScreen(post.getWindow().getDecorView(), "食堂今天有红烧肉"));
    }

    /**
     * Counts the recorded calls to the hot-list path.
     */
    private static long hotListCalls(Backend backend) {
        return backend.calls.stream().filter(c -> c.path.equals("jll_thread_hot/kuaidu_list_new")).count();
    }

    private static int rows(AutoListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static Read read(AutoListView list, int row) {
        return (Read) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(row);
    }
}
