/*
 * Drives PersionalCenterActivity for another user and for the signed-in user against the backend's
 * store. Each test creates its users through sign-up, and the last sign-up or log-in is the
 * viewer. The tests then act on the screen and check either the rows written to the store or the
 * text the screen shows. Follow state is read back by opening the center a second time, and my own
 * center's buttons lead to the editor, the photo wall and the medals screens.
 */
package com.dalvario.dgq.personalcenter.view;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.AllMedalActivity;
import com.dalvario.dgq.PhotoWallActivity;
import com.dalvario.dgq.SetIEditorialTwoActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A user's personal center: the profile header from the server, following the user, an admin disabling him; my own center's editor, photo wall and medals. */
@RunWith(RobolectricTestRunner.class)
public class PersionalCenterActivityTest {

    /** Opens a user's center as a list row's avatar does. */
    private static PersionalCenterActivity openCenter(int uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersionalCenterActivity.class);
        // The uid extra chooses whose center opens; comparing it with the session user decides
        // whether it is treated as my own.
        intent.putExtra("uid", uid);
        return Robolectric.buildActivity(PersionalCenterActivity.class, intent).setup().get();
    }

    @Test
    public void anotherUsersCenterShowsTheProfileAndFollowsTheUser() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000911", "secret911");
        // The session uid right after a sign-up is the id of the account just created.
        int other = BaseApp.userSession.uid;
        backend.store.account(other).nickname = "老王";
        CommunityRun.signUp("13800000912", "secret912");
        int me = BaseApp.userSession.uid;

        PersionalCenterActivity center = openCenter(other);
        TextView nickname = center.findViewById(R.id.tv_center_nickname);
        TextView counts = center.findViewById(R.id.tv_center_count);
        TestSupport.waitFor(() -> "老王".equals(nickname.getText().toString()));
        // Neither user follows anyone yet, so both counts start at 0.
        assertEquals("关注 0   粉丝 0", counts.getText().toString());

        TextView follow = center.findViewById(R.id.btn_center_follow);
        follow.performClick();
        TestSupport.waitFor(() -> "已关注".equals(follow.getText().toString()));
        // Exactly one follow row, with me as follower (uid) and the other user as the one followed
        // (fid).
        assertEquals(1, backend.store.table("users_follow").where(r -> r.get("uid").getAsInt() == me
                && r.get("fid").getAsInt() == other).size());

        PersionalCenterActivity again = openCenter(other);
        TextView countsAgain = again.findViewById(R.id.tv_center_count);
        // A newly opened center reloads the profile, so the fan count now reads 1.
        TestSupport.waitFor(() -> "关注 0   粉丝 1".equals(countsAgain.getText().toString()));

        // The page opened again knows that I follow the user; a tap there unfollows.
        TextView followAgain = again.findViewById(R.id.btn_center_follow);
        assertEquals("已关注", followAgain.getText().toString());
        followAgain.performClick();
        TestSupport.waitFor(() -> "关注".equals(followAgain.getText().toString()));
        // Checking every row with uid me, not just the pair, shows the unfollow left no follow of
        // mine behind.
        assertEquals(0, backend.store.table("users_follow").where(r -> r.get("uid").getAsInt() == me).size());
    }

    @Test
    public void aUsersCenterListsHisPostsWhereAVisitorReportsOne() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000914", "secret914");
        int author = BaseApp.userSession.uid;
        // The author writes the post in circle 1, and the returned thread id is what the report
        // must target.
        int thid = CommunityRun.writePost(CommunityRun.openCircle(1, "打工圈"), "宿舍楼今晚停水");
        CommunityRun.signUp("13800000915", "secret915");

        PersionalCenterActivity center = openCenter(author);
        // His posts tab lays the post out.
        android.view.View[] row = new android.view.View[1];
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            // Finds the row that holds the post's text together with its menu arrow; the wait also
            // requires the row to be on screen.
            row[0] = CommunityRun.row(center.getWindow().getDecorView(), "宿舍楼今晚停水", R.id.ib_comments_arrow_towntalk);
            return row[0] != null && row[0].isShown();
        });
        com.dalvario.dgq.Comments.dialog.JurisdictionDialogTest.choose(row[0].findViewById(R.id.ib_comments_arrow_towntalk), "举报主题");
        // The chosen reason view in the report dialog must yield exactly one report for this
        // thread with the matching message.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_jubao_reshengj).performClick();
        TestSupport.waitFor(() -> backend.store.table("reports").where(r -> r.get("target").getAsInt() == thid
                && r.get("message").getAsString().equals("谩骂诽谤")).size() == 1);
    }

    @Test
    public void aClosedCenterNoLongerFollowsThePlayer() {
        CommunityRun.signUp("13300008004", "secret8004");
        int author = BaseApp.userSession.uid;
        int thid = CommunityRun.writePost(CommunityRun.openCircle(1, "打工圈"), "宿舍里听的歌");
        // Setting type 1 directly in the store turns the written post into a music post.
        AppRun.backend().store.table("threads").where(r -> r.get("thid").getAsInt() == thid).get(0).addProperty("type", 1);
        // The helper gets the play view of this thread's row from a screen built by the given
        // controller, here the author's center.
        android.view.View play = com.dalvario.dgq.Topic.TopicActivityTest.musicRowOfAClosedScreen(thid, Robolectric.buildActivity(
                PersionalCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersionalCenterActivity.class).putExtra("uid", author)));
        assertEquals(android.view.View.GONE, play.getVisibility());
    }

    @Test
    public void anAdminDisablesAUserFromHisCenter() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000916", "secret916");
        int other = BaseApp.userSession.uid;
        // The admin flag is set on the account before logging in again, so the session starts with
        // it.
        CommunityRun.signUp("13800000917", "secret917").extra.addProperty("isAdmin", 1);
        CommunityRun.logIn("13800000917", "secret917");

        android.view.View disable = openCenter(other).findViewById(R.id.btn_center_disable);
        // The disable button is only used once it is actually shown.
        TestSupport.waitFor(disable::isShown);
        disable.performClick();
        // The click must set isDisabled to 1 on the other user's account in the store.
        TestSupport.waitFor(() -> backend.store.account(other).intExtra("isDisabled") == 1);
    }

    @Test
    public void myCenterListsMyCircleAndOpensTheEditorPhotosAndMedals() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000913", "secret913");
        int me = BaseApp.userSession.uid;
        JsonObject photo = new JsonObject();
        photo.addProperty("uid", me);
        photo.addProperty("photo", "http://" + System.getProperty("api.host") + "/files/none.jpg");
        // One photo row and one medal row for me are seeded directly, so the wall must list 1
        // photo and the medal count must read (1).
        backend.store.table("users_photo").insert(photo);
        JsonObject medal = new JsonObject();
        medal.addProperty("uid", me);
        medal.addProperty("medalId", 2);
        backend.store.table("users_medal").insert(medal);

        backend.store.account(me).extra.addProperty("signature", "踏实干活");
        JsonObject circle = new JsonObject();
        circle.addProperty("tid", 9130);
        circle.addProperty("towntalk", "宿舍楼圈");
        circle.addProperty("desc", "住在厂里");
        circle.addProperty("tuid", me);
        // tuid ties the circle to me, which is what puts it in my circles tab.
        backend.store.table("circles").insert(circle);

        PersionalCenterActivity center = openCenter(me);
        // The editor button existing is taken as the sign that the center recognised itself as
        // mine.
        TestSupport.waitFor(() -> center.findViewById(R.id.to_edit_data) != null);
        assertEquals("踏实干活", ((TextView) center.findViewById(R.id.tv_center_sign)).getText().toString());
        // The circles tab lists the circle I made.
        TestSupport.waitFor(() -> {
            android.widget.ListView circles = center.findViewById(R.id.autolistview3);
            if (circles == null || circles.getAdapter() == null) return false;
            for (int i = circles.getHeaderViewsCount(); i < circles.getAdapter().getCount() - circles.getFooterViewsCount(); i++) {
                TextView title = circles.getAdapter().getView(i, null, circles).findViewById(R.id.message_title);
                if ("宿舍楼圈".equals(title.getText().toString())) return true;
            }
            return false;
        });
        // The editor starts from the profile the center loaded (its nickname and signature editors
        // colour their buttons with blanked colour names, so they are not driven here).
        center.findViewById(R.id.to_edit_data).performClick();
        // The editor's signature field must match the profile the center already showed.
        SetIEditorialTwoActivity editor = AppRun.follow(center, SetIEditorialTwoActivity.class);
        assertEquals("踏实干活", ((TextView) editor.findViewById(R.id.tv_editorial_sign)).getText().toString());

        center.findViewById(R.id.fl_to_photo).performClick();
        PhotoWallActivity wall = AppRun.follow(center, PhotoWallActivity.class);
        GridView photos = wall.findViewById(R.id.gv_photo_wall);
        TestSupport.waitFor(() -> photos.getAdapter().getCount() == 1);

        center.findViewById(R.id.fl_to_medal).performClick();
        AllMedalActivity medals = AppRun.follow(center, AllMedalActivity.class);
        TextView count = medals.findViewById(R.id.tv_my_medal_count);
        TestSupport.waitFor(() -> "(1)".equals(count.getText().toString()));
    }
}
