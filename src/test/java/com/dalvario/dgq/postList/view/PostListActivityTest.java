/*
 * Walks a circle's page as community users. The page's header button changes through follow, heat
 * and hidden states. Rows in the post lists are found inside the AllPostFragment chosen by tab
 * position and are used to report, like and play posts. The details screen unfollows the circle.
 * Each action is checked both on screen and in the rows the backend store records. The last two
 * tests build PostAdapter rows directly to check how a row is laid out for a post's type and its
 * author's sex.
 */
package com.dalvario.dgq.postList.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.dgq.ThemHereActivity;
import com.dalvario.dgq.postList.adapter.PostAdapter;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.dgq.postList.fragment.AllPostFragment;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: a circle's tabs, follow a circle from its page, heat it, see its active members and details, unfollow it. */
@RunWith(RobolectricTestRunner.class)
public class PostListActivityTest {

    @Test
    public void aFollowedCircleCanBeHeatedOnceADay() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000031", "secret31");
        PostListActivity circle = CommunityRun.openCircle(2, "推荐圈子");
        TextView button = circle.findViewById(R.id.tv_head_right);
        // Before following, the header button offers to follow.
        TestSupport.waitFor(() -> "关注".equals(button.getText().toString()));

        button.performClick();
        // After following, the same button becomes the heat action and must be visible.
        TestSupport.waitFor(() -> "加热".equals(button.getText().toString()) && button.getVisibility() == View.VISIBLE);
        assertEquals(1, backend.store.table("circle_members").where(r -> r.get("tid").getAsInt() == 2).size());

        button.performClick();
        TextView heat = circle.findViewById(R.id.post_head_hot);
        TestSupport.waitFor(() -> "热度 1".equals(heat.getText().toString()) && heat.getVisibility() == View.VISIBLE);
        // Heating hides the header button and shows the heat count, which reads 1 after one click.
        assertEquals(View.GONE, button.getVisibility());
        // One heat row for tid 2 in the store.
        assertEquals(1, backend.store.table("towntalk_heat").where(r -> r.get("tid").getAsInt() == 2).size());
    }

    @Test
    public void aMemberIsListedAmongTheActiveOnesAndCanUnfollowFromTheDetails() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000033", "secret33").nickname = "食堂常客";
        PostListActivity circle = CommunityRun.openCircle(3);
        TextView button = circle.findViewById(R.id.tv_head_right);
        TestSupport.waitFor(() -> "关注".equals(button.getText().toString()));
        button.performClick();
        TestSupport.waitFor(() -> "加热".equals(button.getText().toString()));

        // A second page for circle 3 is opened, so it loads the membership that now includes this
        // user.
        PostListActivity again = CommunityRun.openCircle(3);
        TestSupport.waitFor(() -> again.findViewById(R.id.iv_topic_star0).getVisibility() == View.VISIBLE);
        // The active-members strip opens ThemHereActivity, which must list this user's nickname.
        again.findViewById(R.id.ll_topic_star_list_bg).performClick();
        ThemHereActivity active = AppRun.follow(again, ThemHereActivity.class);
        TestSupport.waitFor(() -> CommunityRun.shows(active.getWindow().getDecorView(), "食堂常客"));

        // Waits until this page shows the followed state, so the details screen opened from it
        // offers to unfollow.
        TestSupport.waitFor(() -> "加热".equals(((TextView) again.findViewById(R.id.tv_head_right)).getText().toString()));
        again.findViewById(R.id.ll_post_head_main).performClick();
        ChannelDetailsActivity details = AppRun.follow(again, ChannelDetailsActivity.class);
        TextView action = details.findViewById(R.id.tv_topic_right);
        assertEquals("取消关注", action.getText().toString());
        TestSupport.waitFor(() -> CommunityRun.shows(details.getWindow().getDecorView(), "吃在厂里"));
        action.performClick();
        // Unfollowing asks for confirmation; the positive button confirms it.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "关注".equals(action.getText().toString()));
        // The membership row for this user's id in circle 3 must be gone.
        assertTrue(backend.store.table("circle_members").where(r -> r.get("tid").getAsInt() == 3
                && r.get("uid").getAsInt() == backend.store.byMobile("13800000033").id).isEmpty());
    }

    /** The list of the circle's page at the given tab (0 全部, 1 精选, 2 最新). */
    private static View tab(PostListActivity circle, int position) {
        // Picks the AllPostFragment whose position argument matches the tab and returns its list
        // view; it returns null while no such fragment exists, so callers poll.
        for (android.support.v4.app.Fragment f : circle.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllPostFragment && f.getArguments().getInt("position") == position) {
                return f.getView().findViewById(R.id.alv_all_post_list_one);
            }
        }
        return null;
    }

    @Test
    public void aVisitorReportsAPostFromTheCirclesList() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000050", "secret50");
        // The circle is added without an owner account.
        CommunityRun.addCircle(47, "门卫圈", null);
        int thid = CommunityRun.writePost(CommunityRun.openCircle(47), "门岗换班表出来了");
        // A second sign-up makes the visitor the session user, so the report comes from someone
        // other than the author.
        CommunityRun.signUp("13800000051", "secret51");

        PostListActivity circle = CommunityRun.openCircle(47, "门卫圈");
        View[] row = new View[1];
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            // Each pass runs the app for 200 ms, then looks in the 全部 tab's list for the row that
            // holds the post's text and its menu arrow.
            return (row[0] = CommunityRun.row(tab(circle, 0), "门岗换班表出来了", R.id.rl_comments_arrow)) != null;
        });
        com.dalvario.dgq.Comments.dialog.JurisdictionDialogTest.choose(row[0].findViewById(R.id.rl_comments_arrow), "举报主题");
        android.app.Dialog reasons = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.tv_jubao_seqing).performClick();
        TestSupport.waitFor(() -> backend.store.table("reports").where(r -> r.get("target").getAsInt() == thid
                && r.get("message").getAsString().equals("色情暴力")).size() == 1);
        // Choosing a reason also closes the reasons dialog.
        assertTrue(!reasons.isShowing());
    }

    @Test
    public void aMemberLikesAPostFromTheCirclesList() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13500050001", "secret501");
        CommunityRun.addCircle(141, "喷涂车间", null);
        int thid = CommunityRun.writePost(CommunityRun.openCircle(141), "今晚食堂加鸡腿");

        PostListActivity circle = CommunityRun.openCircle(141, "喷涂车间");
        View[] row = new View[1];
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return (row[0] = CommunityRun.row(tab(circle, 0), "今晚食堂加鸡腿", R.id.ll_include_item_bottom_good)) != null;
        });
        // The author likes his own post; the store must hold one like row for the thread.
        row[0].findViewById(R.id.ll_include_item_bottom_good).performClick();
        TestSupport.waitFor(() -> backend.store.table("thread_goods").where(r -> r.get("thid").getAsInt() == thid).size() == 1);
    }

    @Test
    public void theFeaturedTabListsThePickedPostAndTheNewestTabTheOthers() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000043", "secret43");
        CommunityRun.addCircle(43, "包装车间", null);
        int picked = CommunityRun.writePost(CommunityRun.openCircle(43), "车间评优结果出来了");
        CommunityRun.writePost(CommunityRun.openCircle(43), "谁有多余的工牌套");
        // The circle's owner put the first post among the picked ones (精选).
        backend.store.table("threads").where(r -> r.get("thid").getAsInt() == picked).get(0).addProperty("isEssence", 1);

        PostListActivity circle = CommunityRun.openCircle(43, "包装车间");
        // Tab titles in the indicator are clickable views, and a click switches the pager.
        com.dalvario.dgq.PostPicturesTest.shown(circle.findViewById(R.id.magic_indicator), "精选").performClick();
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return CommunityRun.shows(tab(circle, 1), "车间评优结果出来了");
        });
        // The second post must not appear under 精选.
        assertTrue(!CommunityRun.shows(tab(circle, 1), "谁有多余的工牌套"));
        // Pager item 1 is the 精选 tab.
        assertEquals(1, ((android.support.v4.view.ViewPager) circle.findViewById(R.id.post_viewpager)).getCurrentItem());

        com.dalvario.dgq.PostPicturesTest.shown(circle.findViewById(R.id.magic_indicator), "最新").performClick();
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            // The 最新 tab, position 2, lists the post that is not featured.
            return CommunityRun.shows(tab(circle, 2), "谁有多余的工牌套");
        });
    }

    @Test
    public void aClosedCirclesListNoLongerFollowsThePlayer() {
        CommunityRun.signUp("13300008002", "secret8002");
        CommunityRun.addCircle(8002, "夜班圈", null);
        int thid = CommunityRun.writePost(CommunityRun.openCircle(8002), "夜班听首歌");
        AppRun.backend().store.table("threads").where(r -> r.get("thid").getAsInt() == thid).get(0).addProperty("type", 1);
        // Same helper as in the center test, built here on the circle's page for tid 8002.
        View play = com.dalvario.dgq.Topic.TopicActivityTest.musicRowOfAClosedScreen(thid,
                Robolectric.buildActivity(PostListActivity.class, new android.content.Intent(
                        org.robolectric.RuntimeEnvironment.getApplication(), PostListActivity.class).putExtra("tid", 8002)));
        assertEquals(View.GONE, play.getVisibility());
    }

    @Test
    public void aSongThatCannotBeFetchedLeavesTheMusicPostStopped() {
        CommunityRun.signUp("13300008014", "secret8014");
        CommunityRun.addCircle(8004, "夜班圈", null);
        int thid = CommunityRun.writePost(CommunityRun.openCircle(8004), "这首歌没了");
        com.google.gson.JsonObject thread = AppRun.backend().store.table("threads").where(r -> r.get("thid").getAsInt() == thid).get(0);
        thread.addProperty("type", 1);
        // A musicChcek of 0 is set explicitly, so this music post starts in its stopped state.
        thread.addProperty("musicChcek", 0);
        com.google.gson.JsonObject song = new com.google.gson.JsonObject();
        // The song URL is not one the backend serves, so fetching the song's info fails.
        song.addProperty("musicUrl", "404"); // not in the stand-in's catalogue: the music info request fails
        thread.add("musicInfo", song);
        // Clearing musicIsFirst skips the mobile-data warning, so the tap goes straight to the
        // request.
        com.dalvario.base.BaseApp.getInstance().putCache("musicIsFirst", false); // no mobile-data warning first

        PostListActivity circle = CommunityRun.openCircle(8004, "夜班圈");
        View[] row = new View[1];
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return (row[0] = CommunityRun.row(tab(circle, 0), "这首歌没了", R.id.iv_include_item_pause)) != null;
        });
        row[0].findViewById(R.id.iv_include_item_pause).performClick();
        // Waits until the failed music info reply has landed, then runs 200 ms more so the row can
        // update.
        com.dalvario.dgq.net.PendingRequests.drain();
        AppRun.runFor(200);
        // Views are found by tags built from the thread id: the loading view must be hidden again
        // and the play control visible, so the post stays stopped.
        assertEquals(View.GONE, circle.getWindow().getDecorView().findViewWithTag("musicLoading" + thid).getVisibility());
        assertEquals(View.VISIBLE, circle.getWindow().getDecorView().findViewWithTag("musicPause" + thid).getVisibility());
    }

    @Test
    public void aRowReusedFromARatingPostForAMusicPostShowsTheMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JjbPostDetail rating = new JjbPostDetail();
        rating.type = 5;
        JjbPostDetail music = new JjbPostDetail();
        music.type = 1;
        PostAdapter adapter = new PostAdapter(activity, new ListView(activity), Arrays.asList(rating, music), 720, null, 0);
        // Row 0 is built for a post of type 5 and passed back as convertView for the type 1 post
        // at position 1.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        // The rating block from the reused row must be hidden and the message block shown.
        assertEquals(View.GONE, row.findViewById(R.id.ll_post_Pat).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.LL_msg_msg).getVisibility());
    }

    @Test
    public void aPostByAUserOfUnknownSexShowsTheUnknownSexIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JjbPostDetail post = new JjbPostDetail();
        // Sex 2 is the value that must select the defult_sex drawable.
        post.users.sex = 2;
        View row = new PostAdapter(activity, new ListView(activity), Arrays.asList(post), 720, null, 0).getView(0, null, null);
        // The drawable is compared by the resource id it was created from.
        assertEquals(R.drawable.defult_sex, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) row.findViewById(R.id.iv_head_sex)).getDrawable()).getCreatedFromResId());
    }
}
