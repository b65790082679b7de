/*
 * Tests the community Found tab against the test backend. Users and posts are set up through
 * CommunityRun, and follows and post edits are written straight into the backend's tables. One
 * test follows a woman's post into the friends feed and the newest list, then checks that the sex
 * filter hides it. Another checks a double tap on the filter's confirm, and the last checks that a
 * song post's listen count rises by one when played from the feed. Each check that waits on a list
 * polls with waitFor, running the looper for 300 ms between tries.
 */
package com.dalvario.dgq.main.found;

import android.view.View;

import com.dalvario.AppRun;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.dgq.FoundScreenActivity;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.standin.Account;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;


/** Community: the Found tab's friends' feed and newest posts, and the newest posts' filter. */
@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest {

    @Test
    public void aFollowedWorkersPostShowsInBothFeedsAndTheFilterHidesIt() {
        // The backend is used here both for table writes and for the recorded request calls.
        Backend backend = AppRun.backend();
        // A worker (a woman) writes a post.
        Account writer = CommunityRun.signUp("13800000038", "secret38");
        writer.nickname = "小芳";
        // With sex 0, choosing the man filter below, which sends sex=1, must drop her post.
        writer.sex = 0;
        CommunityRun.writePost(CommunityRun.openCircle(1), "流水线换新机器了");

        // Another worker, who follows her, opens the Found tab.
        JsonObject follow = new JsonObject();
        // A follow row links the follower's uid to the followed fid, which puts the writer's posts
        // in the second user's friends feed.
        follow.addProperty("uid", CommunityRun.signUp("13800000039", "secret39").id);
        follow.addProperty("fid", writer.id);
        backend.store.table("users_follow").insert(follow);
        MainFragmentActivity main = CommunityRun.openFoundTab();
        // Runs the looper inside the poll so queued loads can finish between checks.
        TestSupport.waitFor(() -> {
            AppRun.runFor(300);
            return CommunityRun.showsOnScreen(main.findViewById(R.id.alv_dynamic), "流水线换新机器了");
        });

        main.findViewById(R.id.tv_found_newest).performClick();
        View newest = main.findViewById(R.id.mlv_waterpull);
        TestSupport.waitFor(() -> {
            AppRun.runFor(300);
            return CommunityRun.showsOnScreen(newest, "流水线换新机器了");
        });

        main.findViewById(R.id.tv_topic).performClick();
        FoundScreenActivity filter = AppRun.follow(main, FoundScreenActivity.class);
        filter.findViewById(R.id.tv_found_screen_user_man).performClick();
        filter.findViewById(R.id.tv_found_screen_confirm).performClick();
        // Waits first for the backend to see the new_thread request with sex=1. That way the next
        // check runs against the filtered result rather than the old list.
        TestSupport.waitFor(() -> backend.calls.stream().anyMatch(c -> c.path.equals("jll_thread/new_thread") && "1".equals(c.param("sex"))));
        TestSupport.waitFor(() -> {
            AppRun.runFor(300);
            return !CommunityRun.showsOnScreen(newest, "流水线换新机器了");
        });
    }

    @Test
    public void aDoubleTapOnTheFiltersConfirmClosesIt() {
        CommunityRun.signUp("13500010003", "secret10003");
        MainFragmentActivity main = CommunityRun.openFoundTab();
        main.findViewById(R.id.tv_found_newest).performClick();
        // The test waits until tv_topic can be found before tapping it.
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_topic) != null);
        main.findViewById(R.id.tv_topic).performClick();
        FoundScreenActivity filter = AppRun.follow(main, FoundScreenActivity.class);
        View confirm = filter.findViewById(R.id.tv_found_screen_confirm);
        // The second tap lands on a screen that is already finishing; the test expects only that
        // it ends up finishing.
        confirm.performClick();
        confirm.performClick();
        assertTrue(filter.isFinishing());
    }

    @Test
    public void aSongPlayedFromTheFriendsFeedCountsOneListenMore() {
        Backend backend = AppRun.backend();
        Account writer = CommunityRun.signUp("13500030004", "secret30004");
        CommunityRun.writePost(CommunityRun.openCircle(1), "下班听首歌");
        // The writer's own post: another test of the JVM may have written the same words.
        JsonObject song = backend.store.table("threads").where(r -> r.get("uid").getAsInt() == writer.id).get(0);
        JsonObject music = new JsonObject();
        music.addProperty("musicUrl", "1");
        music.addProperty("musicName", "打工谣");
        music.addProperty("artist", "阿明");
        // Edited in the backend's store after writing: musicInfo, type 1 and a musicChcek of 5
        // make the post show as a song heard 5 times.
        song.add("musicInfo", music);
        song.addProperty("type", 1);
        song.addProperty("musicChcek", 5);

        JsonObject follow = new JsonObject();
        follow.addProperty("uid", CommunityRun.signUp("13500030005", "secret30005").id);
        follow.addProperty("fid", writer.id);
        backend.store.table("users_follow").insert(follow);
        MainFragmentActivity main = CommunityRun.openFoundTab();
        TestSupport.waitFor(() -> {
            AppRun.runFor(300);
            return CommunityRun.showsOnScreen(main.findViewById(R.id.alv_dynamic), "5人听过");
        });
        View feed = main.findViewById(R.id.alv_dynamic);
        // rowShowing finds the feed row with that text, so the play button tapped belongs to this
        // post.
        CommunityRun.rowShowing(feed, "5人听过").findViewById(R.id.iv_include_item_pause_dynamic).performClick();
        // 5 + 1 = 6 listens after one play.
        TestSupport.waitFor(() -> {
            AppRun.runFor(300);
            return CommunityRun.showsOnScreen(feed, "6人听过");
        });
    }
}
