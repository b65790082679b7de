/*
 * Covers the post menu (a JurisdictionDialog) and the post's action sheet, for a circle's owner
 * and for a visitor, checking the effects in the backend's threads, thread_posts, reports and
 * users_follow tables and on account extras. The three choose overloads share one path: dismiss
 * any dialog still showing, open the menu, wait for a showing JurisdictionDialog, read every
 * entry's text and click the named one. The offered names come back in order, so tests can assert
 * what each role sees. signUp and logIn switch the current user between steps, and read opens a
 * post and lets it load.
 */
package com.dalvario.dgq.Comments.dialog;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.dgq.easemob.hxchat.activity.ChatActivity;
import com.dalvario.standin.Account;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Community: the post menu's actions (pick, hide, delete, report) as the circle's owner and as a
 * visitor; the owner mutes and disables a worker; the post's action sheet (report, block, private message).
 */
@RunWith(RobolectricTestRunner.class)
public class JurisdictionDialogTest {

    /** Opens the post's menu and taps the action of that name; returns the names offered. */
    private static String choose(CommentsActivity comments, String name) {
        // ib_arrow is the menu button of the post's own page.
        return choose((android.view.View) comments.findViewById(R.id.ib_arrow), name);
    }

    /** Taps the menu button (a post's page's, a list row's) and the action of that name; returns the names offered. */
    public static String choose(android.view.View arrow, String name) {
        // performClick returns a boolean; as a Runnable its result is dropped.
        return choose(arrow::performClick, name);
    }

    /** Opens a menu of the post (the post's, or a comment's by a long press) and taps the action of that name. */
    private static String choose(Runnable openMenu, String name) {
        // Without this, a menu still showing from an earlier choose would satisfy the wait below,
        // and the wrong dialog's entries would be read.
        Dialog before = ShadowDialog.getLatestDialog();
        if (before != null) before.dismiss();
        openMenu.run();
        // Gives the opening click's work time to run before the dialog is polled.
        AppRun.runFor(1500);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof JurisdictionDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_comment_dialog);
        StringBuilder names = new StringBuilder();
        int found = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String text = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_comm_txt)).getText().toString();
            names.append(text).append(' ');
            if (text.equals(name)) found = i;
        }
        // found stays -1 when the name is not offered; the returned names then show in the
        // caller's assertion what was offered instead.
        list.performItemClick(null, found, 0);
        // Each name is followed by one space; trim drops the last one, e.g. two entries give "A
        // B".
        return names.toString().trim();
    }

    /** Opens the 打工圈 tab's 最新 and returns its list once it shows the post of that title. */
    private static android.view.View newest(com.dalvario.dgq.main.view.MainFragmentActivity feeds, String shown) {
        feeds.findViewById(R.id.tv_found_newest).performClick();
        // Waiting for a post known to be there means a later absence check is made on a loaded
        // list, not one still filling.
        TestSupport.waitFor(() -> CommunityRun.shows(feeds.findViewById(R.id.mlv_waterpull), shown));
        return feeds.findViewById(R.id.mlv_waterpull);
    }

    private static CommentsActivity read(int thid) {
        CommentsActivity comments = CommunityRun.read(thid);
        // Lets the post screen load its content and menu before a menu is opened.
        AppRun.runFor(1000);
        return comments;
    }

    @Test
    public void theOwnerPicksHidesAndDeletesPostsAndAVisitorReportsOne() {
        Backend backend = AppRun.backend();
        Account owner = CommunityRun.signUp("13800000040", "secret40");
        CommunityRun.addCircle(40, "质检圈", owner);
        int first = CommunityRun.writePost(CommunityRun.openCircle(40), "本月质检标准更新");
        int second = CommunityRun.writePost(CommunityRun.openCircle(40), "出售二手手机");

        CommentsActivity comments = read(first);
        // As the owner, four actions are offered, in this order.
        assertEquals("删除主题 隐藏主题 上精选 举报主题", choose(comments, "上精选"));
        // A picked post's thread row gains an isEssence field.
        TestSupport.waitFor(() -> backend.store.table("threads").where(r -> r.get("thid").getAsInt() == first
                && r.has("isEssence")).size() == 1);

        CommentsActivity other = read(second);
        choose(other, "隐藏主题");
        // A hidden post's thread row gains an isHide field.
        TestSupport.waitFor(() -> backend.store.table("threads").where(r -> r.get("thid").getAsInt() == second
                && r.has("isHide")).size() == 1);
        // Hiding closes the post and takes it out of the 打工圈 tab's 最新; its owner opens it again and deletes it.
        TestSupport.waitFor(other::isFinishing);
        // newest waits for the first post to show, so the hidden post's absence is checked on a
        // loaded feed.
        assertTrue(!CommunityRun.shows(newest(CommunityRun.openFoundTab(), "本月质检标准更新"), "出售二手手机"));
        choose(read(second), "删除主题");
        ((com.dalvario.widget.ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm).performClick();
        TestSupport.waitFor(() -> backend.store.table("threads").where(r -> r.get("thid").getAsInt() == second).isEmpty());

        // A visitor may only report the post.
        CommunityRun.signUp("13800000041", "secret41");
        CommentsActivity visitor = read(first);
        // A visitor is offered only report and block.
        assertEquals("举报主题 屏蔽", choose(visitor, "举报主题"));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_jubao_lajigg) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_jubao_lajigg).performClick();
        // The chosen category's text is stored as the report's message, with the post as its
        // target.
        TestSupport.waitFor(() -> backend.store.table("reports").where(r -> r.get("target").getAsInt() == first
                && r.get("message").getAsString().equals("广告欺诈")).size() == 1);
        // Reporting leaves the post in place.
        assertTrue(backend.store.table("threads").where(r -> r.get("thid").getAsInt() == first).size() == 1);
    }

    @Test
    public void theOwnerMutesACommenterAndDisablesHimFromAPostOfTheFoundTab() {
        Backend backend = AppRun.backend();
        Account owner = CommunityRun.signUp("13800000046", "secret46");
        CommunityRun.addCircle(46, "装配圈", owner);
        CommunityRun.writePost(CommunityRun.openCircle(46), "周六全线加班");
        Account worker = CommunityRun.signUp("13800000047", "secret47");
        int thid = CommunityRun.writePost(CommunityRun.openCircle(46), "装配线还缺人手");
        CommentsActivity mine = read(thid);
        ((TextView) mine.findViewById(R.id.et_comment)).setText("我来报名");
        mine.findViewById(R.id.btn_send).performClick();
        // The worker's comment must be stored before the owner acts on it.
        TestSupport.waitFor(() -> backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).size() == 1);

        // The owner opens the post from the 打工圈 tab's newest posts.
        CommunityRun.logIn("13800000046", "secret46");
        com.dalvario.dgq.main.view.MainFragmentActivity main = CommunityRun.openFoundTab();
        main.findViewById(R.id.tv_found_newest).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.mlv_waterpull) != null);
        CommunityRun.rowShowing(main.findViewById(R.id.mlv_waterpull), "装配线还缺人手").performClick();
        CommentsActivity post = AppRun.follow(main, CommentsActivity.class);
        // Pending requests are drained and the screen is run before the comment's menu is opened.
        com.dalvario.dgq.net.PendingRequests.drain();
        AppRun.runFor(1000);
        ListView comments = post.findViewById(R.id.pull_refresh_list_comments);
        assertEquals("删除评论 举报评论 禁言用户 禁用用户", choose(
                () -> comments.getOnItemLongClickListener().onItemLongClick(comments, null, 2, 0), "禁言用户"));
        // Muting sets isGag to 1 on the worker's account; disabling, below, sets isDisabled.
        TestSupport.waitFor(() -> worker.intExtra("isGag") == 1);
        // The post is the worker's, so the owner's post menu also offers disable and block.
        assertEquals("删除主题 隐藏主题 上精选 举报主题 禁用用户 屏蔽", choose(post, "禁用用户"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comm_confrim).performClick();
        TestSupport.waitFor(() -> worker.intExtra("isDisabled") == 1);

        // His posts leave the circle's list and the 打工圈 tab's feeds (最新, and 动态 of the owner, who follows
        // him), and he may no longer comment.
        android.app.Activity circle = CommunityRun.openCircle(46);
        // The owner's own post must show, so the list has loaded before the worker's post is
        // checked absent.
        CommunityRun.rowShowing(circle.getWindow().getDecorView(), "周六全线加班");
        assertTrue(!CommunityRun.shows(circle.getWindow().getDecorView(), "装配线还缺人手"));
        // The owner follows the worker, so the worker's posts would otherwise be eligible for the
        // owner's 动态 feed.
        backend.store.table("users_follow").insert(com.google.gson.JsonParser.parseString("{uid:" + owner.id + ",fid:" + worker.id + "}").getAsJsonObject());
        com.dalvario.dgq.main.view.MainFragmentActivity feeds = CommunityRun.openFoundTab();
        // Waits until the feed shows its all-loaded text or the post, so absence is judged on a
        // finished feed.
        TestSupport.waitFor(() -> CommunityRun.shows(feeds.findViewById(R.id.alv_dynamic), "已加载全部")
                || CommunityRun.shows(feeds.findViewById(R.id.alv_dynamic), "装配线还缺人手"));
        assertTrue(!CommunityRun.shows(feeds.findViewById(R.id.alv_dynamic), "装配线还缺人手"));
        assertTrue(!CommunityRun.shows(newest(feeds, "周六全线加班"), "装配线还缺人手"));
        CommunityRun.logIn("13800000047", "secret47");
        CommentsActivity again = read(thid);
        ((TextView) again.findViewById(R.id.et_comment)).setText("还有名额吗");
        again.findViewById(R.id.btn_send).performClick();
        // The disabled user's comment is refused with a toast, and the count stays at the one
        // earlier comment.
        TestSupport.waitFor(() -> "你已被禁言".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.store.table("thread_posts").where(r -> r.get("thid").getAsInt() == thid).size());
    }

    @Test
    public void aVisitorReportsAPostAndBlocksItFromItsActionSheet() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000044", "secret44");
        // No owner account is passed, so both users meet the circle as plain members.
        CommunityRun.addCircle(44, "二手圈", null);
        int blocked = CommunityRun.writePost(CommunityRun.openCircle(44), "高价回收手机");
        CommunityRun.writePost(CommunityRun.openCircle(44), "转让一辆自行车");
        CommunityRun.signUp("13800000045", "secret45");

        CommentsActivity post = read(blocked);
        // For a visitor, block opens the action sheet rather than acting at once.
        choose(post, "屏蔽");
        com.dalvario.dgq.PostControllActivity sheet = AppRun.follow(post, com.dalvario.dgq.PostControllActivity.class);
        sheet.findViewById(R.id.tv_jubao).performClick();
        // This category's text becomes the stored report message.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_jubao_seqing).performClick();
        TestSupport.waitFor(sheet::isFinishing);
        assertEquals(1, backend.store.table("reports").where(r -> r.get("target").getAsInt() == blocked
                && r.get("message").getAsString().equals("色情暴力")).size());
        // The sheet goes back to the post with its thanks (result 330).
        assertEquals(330, org.robolectric.Shadows.shadowOf(sheet).getResultCode());

        // The sheet finished after the report, so the post is opened again to block it.
        CommentsActivity second = read(blocked);
        choose(second, "屏蔽");
        com.dalvario.dgq.PostControllActivity again = AppRun.follow(second, com.dalvario.dgq.PostControllActivity.class);
        again.findViewById(R.id.tv_pinbi).performClick();
        // Blocking is confirmed in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comm_confrim).performClick();
        TestSupport.waitFor(again::isFinishing);
        // The blocked post leaves the circle's list of the one who blocked it.
        android.app.Activity list = CommunityRun.openCircle(44);
        // Each poll runs the app a little more, so the list's requests can answer before the
        // check.
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return CommunityRun.shows(list.getWindow().getDecorView(), "转让一辆自行车");
        });
        // The blocked post is gone from the list of the one who blocked it.
        assertTrue(!CommunityRun.shows(list.getWindow().getDecorView(), "高价回收手机"));
    }

    @Test
    public void aVisitorStartsAChatWithThePostsAuthorFromItsActionSheet() {
        Account author = CommunityRun.signUp("13800000048", "secret48");
        author.nickname = "老周";
        int thid = CommunityRun.writePost(CommunityRun.openCircle(3), "周末一起去爬山");
        CommunityRun.signUp("13800000049", "secret49");

        CommentsActivity post = read(thid);
        choose(post, "屏蔽");
        com.dalvario.dgq.PostControllActivity sheet = AppRun.follow(post, com.dalvario.dgq.PostControllActivity.class);
        sheet.findViewById(R.id.tv_private).performClick();
        // The sheet's result is delivered to the post by hand; the chat is then started from the
        // post.
        org.robolectric.Shadows.shadowOf(post).receiveResult(sheet.getIntent(),
                org.robolectric.Shadows.shadowOf(sheet).getResultCode(), org.robolectric.Shadows.shadowOf(sheet).getResultIntent());
        ChatActivity chat = AppRun.follow(post, ChatActivity.class);
        // The chat title is the author's nickname set above.
        assertEquals("老周", ((TextView) chat.findViewById(R.id.tv_title_text)).getText().toString());
        ((TextView) chat.findViewById(R.id.et_chat_input)).setText("算我一个");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // Sending adds one message to the conversation keyed by the author's id as a string.
        assertEquals(1, EMChatManager.getInstance().getConversation("" + author.id).getAllMessages().size());
    }
}
