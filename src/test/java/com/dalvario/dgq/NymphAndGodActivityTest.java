/*
 * Exercises the photo contest screens against entries inserted straight into the face_score table.
 * rowOf waits until a list adapter yields a row whose text view, optionally inside a sub-block,
 * shows the wanted text, and returns that row so tests can click its parts. Every test pairs the
 * contest's sex with its fsid: sex 0 goes with fsid 1, anything else with fsid 2. Rating is
 * checked in the face_score_log table. Publishing a selfie needs the picker's camera shot written
 * to its output uri and the upload screen paused and resumed before publish.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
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
import static org.junit.Assert.assertTrue;

/** Photo contest: an entry of the current theme is rated; the rankings, the search, past themes and the entrant's raters; a selfie is published, viewed and saved. */
@RunWith(RobolectricTestRunner.class)
public class NymphAndGodActivityTest {

    /** The first row of a list whose view with the given id shows the given text, once the list holds it. */
    static View rowOf(ListView list, int id, String text) {
        // Block 0 means the id is looked up in the whole row.
        return rowOf(list, 0, id, text);
    }

    /** The same, looking for the view inside the row's block of the given id (0: the whole row). */
    static View rowOf(ListView list, int block, int id, String text) {
        // Holds the match outside the lambda, so it can be returned once the wait ends.
        View[] row = new View[1];
        TestSupport.waitFor(() -> {
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                // With a nonzero block the id is looked up only inside that child; a row lacking
                // the view is skipped, and only the first match is kept.
                TextView shown = (block == 0 ? v : v.findViewById(block)).findViewById(id);
                if (row[0] == null && shown != null && text.equals(shown.getText().toString())) row[0] = v;
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void anEntryIsRatedRankedFoundAndShowsItsRater() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000991", "secret991");
        int entrant = BaseApp.userSession.uid;
        backend.store.account(entrant).nickname = "小美";
        CommunityRun.signUp("13800000992", "secret992");
        backend.store.account(BaseApp.userSession.uid).nickname = "阿亮";
        // The contest of the other sex than mine, so the list has no upload cell of mine.
        int sex = BaseApp.userSession.sex == 0 ? 1 : 0;
        // For example, a session of sex 0 opens sex 1, and sex 1 gives fsid 2.
        int fsid = sex == 0 ? 1 : 2;
        JsonObject entry = new JsonObject();
        entry.addProperty("fsid", fsid);
        entry.addProperty("uid", entrant);
        entry.addProperty("image", "http://" + System.getProperty("api.host") + "/files/selfie.jpg");
        // insert returns the stored row, whose id serves as thid in the rating log and on the
        // raters screen.
        int thid = backend.store.table("face_score").insert(entry).get("id").getAsInt();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), NymphAndGodActivity.class);
        open.putExtra("sex", sex);
        NymphAndGodActivity contest = Robolectric.buildActivity(NymphAndGodActivity.class, open).setup().get();
        View row = rowOf(contest.findViewById(R.id.xlv_nymph_god), R.id.tv_include_god_head_user_nickname, "小美");
        // An entry this user has not rated yet shows the 打分 label on its rating button.
        assertEquals("打分", ((TextView) row.findViewById(R.id.tv_give_mark)).getText().toString());
        row.findViewById(R.id.ll_give_mark).performClick();
        GodGiveMarkActivity mark = AppRun.follow(contest, GodGiveMarkActivity.class);
        // Confirming without touching the screen is expected to store a score of 80, which the log
        // row of this entry is checked for.
        mark.findViewById(R.id.btn_comm_confrim).performClick();
        TestSupport.waitFor(mark::isFinishing);
        assertEquals(80, backend.store.table("face_score_log").where(r -> r.get("thid").getAsInt() == thid).get(0).get("score").getAsInt());

        contest.findViewById(R.id.rl_god_rank_enter).performClick();
        NymphRankListActivity ranks = AppRun.follow(contest, NymphRankListActivity.class);
        android.view.ViewGroup pages = ranks.findViewById(R.id.vp_nymph_list);
        // On the rankings pager's first page the nickname sits inside the
        // ll_include_bottom_numphy_info block, so that block is searched.
        rowOf(pages.getChildAt(0).findViewById(R.id.pull_nymph_list), R.id.ll_include_bottom_numphy_info,
                R.id.tv_include_god_head_user_nickname, "小美");

        // The search screen is built directly with the contest's fsid and sex rather than opened
        // from the contest.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchGodNameActivity.class);
        search.putExtra("fsid", fsid);
        search.putExtra("sex", sex);
        SearchGodNameActivity find = Robolectric.buildActivity(SearchGodNameActivity.class, search).setup().get();
        ((TextView) find.findViewById(R.id.et_search_key)).setText("小美");
        find.findViewById(R.id.tv_search_start).performClick();
        rowOf(find.findViewById(R.id.xlv_god_name_search), R.id.tv_include_god_head_user_nickname, "小美");

        // The past themes: picking the earlier one shows it.
        contest.findViewById(R.id.tv_back).performClick();
        NymphGodThemeActivity themes = AppRun.follow(contest, NymphGodThemeActivity.class);
        // The past theme's title depends on the contest's sex.
        View past = rowOf(themes.findViewById(R.id.lv_god_theme), R.id.tv_god_theme_item_theme, sex == 0 ? "女神爱拍拍 往期" : "男神爱拍拍 往期");
        ListView themeList = themes.findViewById(R.id.lv_god_theme);
        // The past theme is taken to be the second row after the headers; that position and its
        // adapter id go with the found row into the click.
        int at = themeList.getHeaderViewsCount() + 1;
        themeList.performItemClick(past, at, themeList.getAdapter().getItemId(at));
        // The theme screen's result is passed back to the contest by hand, with the theme screen's
        // own intent as the request.
        org.robolectric.Shadows.shadowOf(contest).receiveResult(themes.getIntent(),
                org.robolectric.Shadows.shadowOf(themes).getResultCode(), org.robolectric.Shadows.shadowOf(themes).getResultIntent());
        TextView title = contest.findViewById(R.id.tv_back);
        // The title ends in 往期 once the past theme has loaded.
        TestSupport.waitFor(() -> title.getText().toString().endsWith("往期"));

        // The entrant's list of who rated the photo, opened as the entry's own row opens it.
        Intent raters = new Intent(RuntimeEnvironment.getApplication(), GiveMeMarkLIsitActivity.class);
        raters.putExtra("thid", thid);
        raters.putExtra("fsid", fsid);
        raters.putExtra("sex", sex);
        GiveMeMarkLIsitActivity who = Robolectric.buildActivity(GiveMeMarkLIsitActivity.class, raters).setup().get();
        View rater = rowOf(who.findViewById(R.id.xlv_give_me_mark), R.id.tv_mark_item_nickname, "阿亮");
        assertEquals("80", ((TextView) rater.findViewById(R.id.tv_mark_item_score)).getText().toString());
    }

    @Test
    public void aSelfieTakenWithTheCameraIsPublishedViewedAndSaved() throws Exception {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000994", "secret994");
        int me = BaseApp.userSession.uid;
        // Here the session's own sex is used, so the contest opened is the user's own.
        int sex = BaseApp.userSession.sex;
        int fsid = sex == 0 ? 1 : 2;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GodUploadPhotoActivity.class);
        open.putExtra("fsid", fsid);
        open.putExtra("sex", sex);
        open.putExtra("qi", 0);
        org.robolectric.android.controller.ActivityController<GodUploadPhotoActivity> upload =
                Robolectric.buildActivity(GodUploadPhotoActivity.class, open).setup();
        TextView publish = upload.get().findViewById(R.id.tv_share);
        // The publish label must show before the photo is supplied, so the screen has finished its
        // setup.
        TestSupport.waitFor(() -> "发布".equals(publish.getText().toString()));

        // The upload tip's "change photo" opens the picker, whose camera writes the shot.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ChangeImageActivity picker = Robolectric.buildActivity(ChangeImageActivity.class).setup().get();
        picker.findViewById(R.id.btn_cam).performClick();
        Intent camera = org.robolectric.Shadows.shadowOf(picker).getNextStartedActivity();
        // The camera intent carries its target file as the output extra, and a 60 by 80 JPEG at
        // quality 90 is written there as the shot.
        android.net.Uri output = camera.getParcelableExtra("output");
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the shot is known only through the file at the output
        // uri.
        org.robolectric.Shadows.shadowOf(picker).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // Pausing and resuming the upload screen is expected to make it pick up the chosen photo
        // before publishing.
        upload.pause().resume();

        publish.performClick();
        TestSupport.waitFor(() -> !backend.store.table("face_score").where(r -> r.get("uid").getAsInt() == me
                && r.get("fsid").getAsInt() == fsid).isEmpty());
        // The stored image value must be a key of UploadEndpoints.FILES, so the photo itself
        // reached the upload endpoint.
        String image = backend.store.table("face_score").where(r -> r.get("uid").getAsInt() == me).get(0).get("image").getAsString();
        assertEquals(true, com.dalvario.standin.UploadEndpoints.FILES.containsKey(image));

        // My entry heads my contest; its photo opens big, and the menu saves it to the phone.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), NymphAndGodActivity.class);
        mine.putExtra("sex", sex);
        NymphAndGodActivity contest = Robolectric.buildActivity(NymphAndGodActivity.class, mine).setup().get();
        ListView list = contest.findViewById(R.id.xlv_nymph_god);
        View[] first = new View[1];
        // Waits for the first data row's ll_god_item_view block to be visible, which marks a real
        // entry rather than an empty cell heading the list.
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > list.getHeaderViewsCount()
                && (first[0] = list.getAdapter().getView(list.getHeaderViewsCount(), null, list))
                        .findViewById(R.id.ll_god_item_view).getVisibility() == View.VISIBLE);
        first[0].findViewById(R.id.iv_god_item_image).performClick();
        ExamineBigImgActivity big = AppRun.follow(contest, ExamineBigImgActivity.class);
        // The arrow opens a popup menu, and its download item saves the photo; success is read
        // from a toast starting with 已保存到.
        big.findViewById(R.id.ib_arrow).performClick();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_image_controll_download).performClick();
        TestSupport.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("已保存到"));
    }

    @Test
    public void aPickedSelfieIsPublishedAfterTheUserLeavesAndReturns() throws Exception {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13500010002", "secret10002");
        int me = BaseApp.userSession.uid;
        int fsid = BaseApp.userSession.sex == 0 ? 1 : 2;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GodUploadPhotoActivity.class);
        open.putExtra("fsid", fsid);
        open.putExtra("sex", BaseApp.userSession.sex);
        open.putExtra("qi", 0);
        org.robolectric.android.controller.ActivityController<GodUploadPhotoActivity> upload =
                Robolectric.buildActivity(GodUploadPhotoActivity.class, open).setup();
        TextView publish = upload.get().findViewById(R.id.tv_share);
        TestSupport.waitFor(() -> "发布".equals(publish.getText().toString()));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ChangeImageActivity picker = Robolectric.buildActivity(ChangeImageActivity.class).setup().get();
        picker.findViewById(R.id.btn_cam).performClick();
        Intent camera = org.robolectric.Shadows.shadowOf(picker).getNextStartedActivity();
        android.net.Uri output = camera.getParcelableExtra("output");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
            android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        org.robolectric.Shadows.shadowOf(picker).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // The first pause and resume delivers the shot; the second must not lose it before
        // publishing.
        upload.pause().resume();
        // The user looks at another app before publishing.
        upload.pause().resume();

        publish.performClick();
        // Publishing after leaving and returning must still add this user's entry for this fsid.
        TestSupport.waitFor(() -> !backend.store.table("face_score").where(r -> r.get("uid").getAsInt() == me
                && r.get("fsid").getAsInt() == fsid).isEmpty());
    }

    @Test
    public void anEntryRatedInTheBigPhotosLeavesTheOtherEntriesToPage() {
        Backend backend = AppRun.backend();
        // Both entrants sign up before the rater, so the session ends on the third account.
        int[] entrants = {CommunityRun.signUp("13500010004", "secret10004").id, CommunityRun.signUp("13500010005", "secret10005").id};
        CommunityRun.signUp("13500010006", "secret10006");
        // The rater opens the other sex's contest, where both entries were placed.
        int sex = BaseApp.userSession.sex == 0 ? 1 : 0;
        for (int uid : entrants) {
            JsonObject entry = new JsonObject();
            entry.addProperty("fsid", sex == 0 ? 1 : 2);
            entry.addProperty("uid", uid);
            entry.addProperty("image", "http://" + System.getProperty("api.host") + "/files/selfie.jpg");
            backend.store.table("face_score").insert(entry);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NymphAndGodActivity.class);
        open.putExtra("sex", sex);
        NymphAndGodActivity contest = Robolectric.buildActivity(NymphAndGodActivity.class, open).setup().get();
        ListView list = contest.findViewById(R.id.xlv_nymph_god);
        // At least two data rows must load, so the big-photo pager has more than one page to
        // compare.
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > list.getHeaderViewsCount() + 1);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.iv_god_item_image).performClick();
        ExamineBigImgActivity big = AppRun.follow(contest, ExamineBigImgActivity.class);
        android.support.v4.view.PagerAdapter pages = ((android.support.v4.view.ViewPager) big.findViewById(R.id.vp_big_image)).getAdapter();
        int count = pages.getCount();
        assertTrue(count >= 2);

        big.findViewById(R.id.btn_include_item_user_mark).performClick();
        GodGiveMarkActivity mark = AppRun.follow(big, GodGiveMarkActivity.class);
        mark.findViewById(R.id.btn_comm_confrim).performClick();
        TestSupport.waitFor(mark::isFinishing);
        // Queued requests are drained, so any reload after rating lands before the page count is
        // compared.
        com.dalvario.dgq.net.PendingRequests.drain();
        // Rating one entry from the big photos must leave the number of pages unchanged.
        assertEquals(count, pages.getCount());
    }

    @Test
    public void aVisitorSeesTheRankingOfTheSessionsOwnSex() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13500020001", "secret001");
        int entrant = BaseApp.userSession.uid;
        backend.store.account(entrant).nickname = "小芳";
        // newUser replaces the signed-up session, and the entry is placed in the contest matching
        // the new session's own sex, which is then opened with that sex.
        AppRun.newUser();
        int sex = BaseApp.userSession.sex;
        JsonObject entry = new JsonObject();
        entry.addProperty("fsid", sex == 0 ? 1 : 2);
        entry.addProperty("uid", entrant);
        entry.addProperty("image", "http://" + System.getProperty("api.host") + "/files/selfie.jpg");
        backend.store.table("face_score").insert(entry);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), NymphAndGodActivity.class);
        open.putExtra("sex", sex);
        NymphAndGodActivity contest = Robolectric.buildActivity(NymphAndGodActivity.class, open).setup().get();
        rowOf(contest.findViewById(R.id.xlv_nymph_god), R.id.tv_include_god_head_user_nickname, "小芳");
    }
}
