/*
 * Robolectric tests of the comments screen (CommentsActivity) and the likers list
 * (CommentsListActivity), run against the backend that AppRun.backend() returns. Each test signs a
 * user up, writes a post into circle 3 and opens it through CommunityRun.read, then drives views
 * by id. Success is judged by polling the backend store's thread_posts, thread_goods and
 * users_follow tables, or the screen, with TestSupport.waitFor. Every network step is
 * asynchronous, so a check either waits, runs the looper with AppRun.runFor or drains
 * PendingRequests before it asserts.
 */
package com.dalvario.dgq.Comments.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.CommentsListActivity;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.dgq.entity.CommentsData;
import com.dalvario.dgq.net.PendingRequests;
import com.dalvario.standin.Account;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: read a post, write a comment and a reply, like the post and a comment, see who liked it. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    @Test
    public void aCommentIsStoredAndListedUnderThePost() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000032", "secret32");
        // writePost returns the thid of the threads row whose textMessage equals the text, so
        // every comment below is matched to this post by that thid.
        int thid = CommunityRun.writePost(CommunityRun.openCircle(3), "食堂今天有红烧肉");

        // read has already drained the first page of comments, so the comment sent next is not
        // cleared from the list when that page lands.
        CommentsActivity comments = CommunityRun.read(thid);
        ((TextView) comments.findViewById(R.id.et_comment)).setText("给我留一份");
        comments.findViewById(R.id.btn_send).performClick();

        // The post itself lives in threads, so any thread_posts row with this thid is a comment;
        // the wait ends as soon as the send request has stored one.
        TestSupport.waitFor(() -> !backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).isEmpty());
        List<JsonObject> stored = backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid);
        assertEquals("给我留一份", stored.get(0).get("message").getAsString());
        // The post fills the screen; the user scrolls down to the comments.
        ListView list = comments.findViewById(R.id.pull_refresh_list_comments);
        // Each pass selects the first row after the headers, runs the looper for 200 ms and then
        // looks for the text anywhere in the window. It repeats until the refreshed list has drawn
        // the comment.
        TestSupport.waitFor(() -> {
            list.setSelection(list.getHeaderViewsCount());
            AppRun.runFor(200);
            return CommunityRun.shows(comments.getWindow().getDecorView(), "给我留一份");
        });
    }

    @Test
    public void aCommentIsAnsweredAndLikedAndThePostsLikersAreListed() {
        Backend backend = AppRun.backend();
        // The nickname is set on the account so that the reply hint and the likers list can be
        // checked for it later.
        CommunityRun.signUp("13800000034", "secret34").nickname = "阿强";
        int thid = CommunityRun.writePost(CommunityRun.openCircle(3), "食堂的汤太咸");
        CommentsActivity comments = CommunityRun.read(thid);
        TextView box = comments.findViewById(R.id.et_comment);
        box.setText("同意");
        comments.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).size() == 1);
        JsonObject first = backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).get(0);

        // A tap on the comment answers it.
        ListView list = comments.findViewById(R.id.pull_refresh_list_comments);
        // Adapter positions count header views, so with one header the first comment is at
        // position 1.
        int row = list.getHeaderViewsCount();
        TestSupport.waitFor(() -> {
            list.setSelection(row);
            AppRun.runFor(200);
            // The tap below needs the adapter to hold the comment itself, not a placeholder, at
            // that position, so the wait also checks the item's type and message.
            Object item = list.getAdapter().getItem(row);
            return item instanceof CommentsData && "同意".equals(((CommentsData) item).message);
        });
        // Tapping a comment puts the box into reply mode, and its hint then names the author of
        // that comment.
        list.performItemClick(null, row, 0);
        assertTrue(box.getHint().toString().contains("阿强"));
        box.setText("明天少放盐");
        comments.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).size() == 2);
        JsonObject reply = backend.store.table("thread_posts").where(r -> r.get("message").getAsString().equals("明天少放盐")).get(0);
        // A reply is tied to the comment it answers by its markPost, which must equal that
        // comment's sort.
        assertEquals(first.get("sort").getAsInt(), reply.get("markPost").getAsInt());

        // Likes: the first comment, then the post.
        TestSupport.waitFor(() -> {
            list.setSelection(row);
            AppRun.runFor(200);
            // getChildAt takes an index among the visible children. With row 1 and first visible
            // position 0 it reads child 1; after scrolling so that position 1 is first, it reads
            // child 0. A null result means the row is off screen.
            View shown = list.getChildAt(row - list.getFirstVisiblePosition());
            return shown != null && CommunityRun.shows(shown, "同意");
        });
        View commentRow = list.getChildAt(row - list.getFirstVisiblePosition());
        commentRow.findViewById(R.id.ll_zambia).performClick();
        // Polling the row object fetched earlier only works because the like updates that same
        // stored object in place.
        TestSupport.waitFor(() -> first.get("good").getAsInt() == 1);
        comments.findViewById(R.id.ll_include_comments_like).performClick();
        // A like on the post is stored as a thread_goods row keyed by the post's thid, separate
        // from a comment's good counter.
        TestSupport.waitFor(() -> backend.store.table("thread_goods").where(r -> r.get("thid").getAsInt() == thid).size() == 1);

        comments.findViewById(R.id.iv_include_item_like_entry).performClick();
        // The likers entry opens CommentsListActivity, and follow returns the screen it started.
        com.dalvario.dgq.CommentsListActivity likers = AppRun.follow(comments, com.dalvario.dgq.CommentsListActivity.class);
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return CommunityRun.shows(likers.getWindow().getDecorView(), "阿强");
        });
    }

    /**
     * Same flow as the previous test, but the tap lands on the iv_zambia icon instead of the
     * ll_zambia container around it.
     */
    @Test
    public void aTapOnACommentsLikeIconLikesIt() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13500130001", "secret30001");
        int thid = CommunityRun.writePost(CommunityRun.openCircle(3), "夜班的车几点到");
        CommentsActivity comments = CommunityRun.read(thid);
        ((TextView) comments.findViewById(R.id.et_comment)).setText("十一点");
        comments.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).size() == 1);
        JsonObject comment = backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).get(0);

        ListView list = comments.findViewById(R.id.pull_refresh_list_comments);
        int row = list.getHeaderViewsCount();
        TestSupport.waitFor(() -> {
            list.setSelection(row);
            AppRun.runFor(200);
            View shown = list.getChildAt(row - list.getFirstVisiblePosition());
            return shown != null && CommunityRun.shows(shown, "十一点");
        });
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.iv_zambia).performClick();
        // Draining the pending requests finishes the like call at once, so the count can be
        // asserted without a wait.
        PendingRequests.drain();
        assertEquals(1, comment.get("good").getAsInt());
    }

    /**
     * The like is written straight into thread_goods for the first user, and then a second user
     * signs up. That user is the one who follows, so the follow rows are keyed uid = me and fid =
     * liker.
     */
    @Test
    public void aLikerFollowedFromThePostsLikersIsUnfollowedWithTheNextTap() {
        Backend backend = AppRun.backend();
        Account liker = CommunityRun.signUp("13500030006", "secret30006");
        liker.nickname = "小王";
        int thid = CommunityRun.writePost(CommunityRun.openCircle(3), "宿舍空调坏了");
        JsonObject good = new JsonObject();
        good.addProperty("thid", thid);
        good.addProperty("uid", liker.id);
        backend.store.table("thread_goods").insert(good);
        int me = CommunityRun.signUp("13500030007", "secret30007").id;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsListActivity.class);
        intent.putExtra("uid", liker.id);
        intent.putExtra("thid", thid);
        // The likers list is started directly with the extras that CommentsActivity's likers entry
        // would carry, including good = 1.
        intent.putExtra("good", 1);
        CommentsListActivity likers = Robolectric.buildActivity(CommentsListActivity.class, intent).setup().get();
        View list = likers.findViewById(R.id.pull_refresh_comments_list_view);
        // rowShowing returns the whole ListView row that holds the nickname, so the follow icon is
        // looked up inside that row.
        CommunityRun.rowShowing(list, "小王").findViewById(R.id.iv_comments_item_add_attention).performClick();
        TestSupport.waitFor(() -> backend.store.table("users_follow").where(r -> r.get("uid").getAsInt() == me
                && r.get("fid").getAsInt() == liker.id).size() == 1);
        // The follow response is handled before the second tap, so that tap sees the followed
        // state and unfollows.
        PendingRequests.drain();
        // The row is looked up again because the list may have redrawn its rows after the follow.
        CommunityRun.rowShowing(list, "小王").findViewById(R.id.iv_comments_item_add_attention).performClick();
        TestSupport.waitFor(() -> backend.store.table("users_follow").where(r -> r.get("uid").getAsInt() == me
                && r.get("fid").getAsInt() == liker.id).isEmpty());
    }

    @Test
    public void aRefreshThatFailsOfflineShowsTheHotCommentsDividerOnce() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13300002001", "secret2001");
        int thid = CommunityRun.writePost(CommunityRun.openCircle(3), "周末加班有补贴吗");
        CommentsActivity first = CommunityRun.read(thid);
        ((TextView) first.findViewById(R.id.et_comment)).setText("有双倍");
        first.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).size() == 1);
        // Setting good on the stored comment marks it as liked without going through the UI,
        // before a fresh screen reads the post.
        backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).get(0).addProperty("good", 1);

        CommentsActivity comments = CommunityRun.read(thid);
        // Items of type 3 are counted; the test's name takes them for the hot-comments divider.
        // The wait ends once the first load has added exactly one.
        TestSupport.waitFor(() -> comments.getItems().stream().filter(c -> c.type == 3).count() == 1);
        // With no active network the refresh below fails, and the assertion checks that this
        // failure does not add a second divider.
        Shadows.shadowOf((ConnectivityManager) comments.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((com.dalvario.dgq.view.AutoListView) comments.findViewById(R.id.pull_refresh_list_comments)).notifyRefresh();
        AppRun.runFor(200);
        assertEquals(1, comments.getItems().stream().filter(c -> c.type == 3).count());
    }
}
