package com.dalvario.dgq.Comments.dialog;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.standin.Account;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: the post menu's actions (pick, hide, delete, report) as the circle's owner and as a visitor. */
@RunWith(RobolectricTestRunner.class)
public class JurisdictionDialogTest {

    /** Opens the post's menu and taps the action of that name; returns the names offered. */
    private static String choose(CommentsActivity comments, String name) {
        Dialog before = ShadowDialog.getLatestDialog();
        if (before != null) before.dismiss();
        comments.findViewById(R.id.ib_arrow).performClick();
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
        list.performItemClick(null, found, 0);
        return names.toString().trim();
    }

    private static CommentsActivity read(int thid) {
        CommentsActivity comments = CommunityRun.read(thid);
        AppRun.runFor(1000);
        return comments;
    }

    @Test
    public void theOwnerPicksHidesAndDeletesPostsAndAVisitorReportsOne() {
        Backend backend = AppRun.backend();
        Account owner = CommunityRun.signUp("13800000040", "secret40");
        JsonObject circle = new JsonObject();
        circle.addProperty("tid", 40);
        circle.addProperty("towntalk", "质检圈");
        circle.addProperty("desc", "");
        circle.addProperty("tuid", owner.id);
        circle.addProperty("postStatus", 0);
        backend.store.table("circles").insert(circle);
        int first = CommunityRun.writePost(CommunityRun.openCircle(40), "本月质检标准更新");
        int second = CommunityRun.writePost(CommunityRun.openCircle(40), "出售二手手机");

        CommentsActivity comments = read(first);
        assertEquals("删除主题 隐藏主题 上精选 举报主题", choose(comments, "上精选"));
        TestSupport.waitFor(() -> backend.store.table("threads").where(r -> r.get("thid").getAsInt() == first
                && r.has("isEssence")).size() == 1);

        CommentsActivity other = read(second);
        choose(other, "隐藏主题");
        TestSupport.waitFor(() -> backend.store.table("threads").where(r -> r.get("thid").getAsInt() == second
                && r.has("isHide")).size() == 1);
        // Hiding closes the post; its owner opens it again and deletes it.
        TestSupport.waitFor(other::isFinishing);
        choose(read(second), "删除主题");
        ((com.dalvario.widget.ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm).performClick();
        TestSupport.waitFor(() -> backend.store.table("threads").where(r -> r.get("thid").getAsInt() == second).isEmpty());

        // A visitor may only report the post.
        CommunityRun.signUp("13800000041", "secret41");
        CommentsActivity visitor = read(first);
        assertEquals("举报主题", choose(visitor, "举报主题"));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_jubao_lajigg) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_jubao_lajigg).performClick();
        TestSupport.waitFor(() -> backend.store.table("reports").where(r -> r.get("target").getAsInt() == first
                && r.get("message").getAsString().equals("广告欺诈")).size() == 1);
        assertTrue(backend.store.table("threads").where(r -> r.get("thid").getAsInt() == first).size() == 1);
    }
}
