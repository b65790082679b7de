/*
 * Tests MainFragmentActivity. It checks which fragment each bottom tab shows and what the me tab
 * shows for a logged-in user under a server param. It also covers how launch extras pick a tab,
 * report a session lost elsewhere or open a circle, returning from a savings screen, the double
 * back press, and showing only the chosen tab after recreation. shown is the shared check: it
 * returns the visible fragment of a type among the activity's support fragments, or fails the
 * test.
 */
package com.dalvario.dgq.main.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.main.found.FoundFragment;
import com.dalvario.dgq.main.found.JobFragment;
import com.dalvario.dgq.main.found.MineFragment;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.modules.licai.Main.LcRecommentActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.setting.view.SetupActivity;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = AppRun.backend();
    }

    @Test
    public void eachTabShowsItsPage() {
        // A new user starts logged out.
        AppRun.newUser();
        MainFragmentActivity main = AppRun.startApp();

        main.findViewById(R.id.tv_tab_job).performClick();
        JobFragment job = shown(main, JobFragment.class);
        // The job tab's page is a WebView. Its loaded URL is read through the shadow of its inner
        // view.
        WebView page = job.getView().findViewById(R.id.wv_webview);
        assertTrue(page.isShown());
        assertEquals("https://www.site.example/general/index.html?channel=job_dongguan",
                Shadows.shadowOf(page.getView()).getLastLoadedUrl());

        main.findViewById(R.id.tv_tab_found).performClick();
        // Runs posted work so Found's child fragments are attached before they are counted.
        AppRun.runFor(100);
        FoundFragment found = shown(main, FoundFragment.class);
        // The Found tab hosts two child pages.
        assertEquals(2, found.getChildFragmentManager().getFragments().size());

        main.findViewById(R.id.tv_tab_mine).performClick();
        MineFragment mine = shown(main, MineFragment.class);
        // A new user is not logged in: the "me" tab offers login and register.
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.ll_login_not).getVisibility());
    }

    @Test
    public void theMeTabShowsTheProfileAndTheEntriesThatTheServerParamsAllow() {
        // The param row is edited in place, so finally sets open_ad back to 0 for later tests.
        JsonObject param = backend.store.table("param").all().get(0);
        // With open_ad set to 4, the test expects rl_mine_down_app to be visible.
        param.addProperty("open_ad", 4);
        try {
            AppRun.signUp("13800000601", "pass1234");
            // The nickname is changed on the backend after sign-up, so the me tab shows it only
            // after fetching it.
            backend.store.byMobile("13800000601").nickname = "worker 601";
            MainFragmentActivity main = AppRun.startApp();
            main.findViewById(R.id.tv_tab_mine).performClick();
            View mine = shown(main, MineFragment.class).getView();

            TestSupport.waitFor(() -> "worker 601".equals(((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString()));
            assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login_show_info).getVisibility());
            assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_mine_down_app).getVisibility());
            mine.findViewById(R.id.rl_jjb_setting).performClick();
            AppRun.follow(main, SetupActivity.class);
        } finally {
            param.addProperty("open_ad", 0);
        }
    }

    @Test
    public void extrasPickTheTabAndReportASessionLostElsewhere() {
        // value 3 selects the me tab.
        Intent intent = new Intent().putExtra("value", 3);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        shown(main, MineFragment.class);

        // A minimal login record with a uid and rankInfo is enough for isLogin to be true.
        PrefsManager.getInstance().putString("loginInfonew", "{\"uid\":5,\"userInfo\":{\"rankInfo\":{\"rank\":1}}}");
        BaseApp.userSession.loadUserInfo();
        assertTrue(BaseApp.isLogin());
        // type 5 with conflict true opens on the Found tab, logs the user out and shows a dialog.
        main = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent().putExtra("type", 5).putExtra("conflict", true)).setup().get();
        shown(main, FoundFragment.class);
        assertFalse(BaseApp.isLogin());
        assertNotNull(ShadowDialog.getLatestDialog());

        // A tid extra makes the main screen start PostListActivity, passing the same tid on.
        main = Robolectric.buildActivity(MainFragmentActivity.class, new Intent().putExtra("tid", 7)).setup().get();
        Intent circle = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(7, circle.getIntExtra("tid", 0));
    }

    @Test
    public void aSavingsScreenThatSetTheFinancialTabReturnsToTheSavingsHome() {
        // financialTabID 2 is stored before start. The main screen must then lead to
        // LcRecommentActivity and reset financialTabId to 0.
        BaseApp.licaiSession.saveInt("financialTabID", 2);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();

        AppRun.follow(main, LcRecommentActivity.class);
        assertEquals(0, BaseApp.licaiSession.financialTabId);
    }

    @Test
    public void backTwiceLeaves() {
        MainFragmentActivity main = AppRun.startApp();

        // The two presses carry event times 1000 and 2500. The first only shows the toast, and the
        // second finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(1000, 1000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(2500, 2500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenShowsOnlyTheChosenTab() {
        ActivityController<MainFragmentActivity> controller =
                Robolectric.buildActivity(MainFragmentActivity.class, new Intent().putExtra("value", 3)).setup();
        // After recreate, the restored fragments are counted by visibility, and only the me tab's
        // may be visible.
        controller.recreate();

        int pages = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            pages += f.isVisible() ? 1 : 0;
        }
        assertEquals(1, pages);
        shown(controller.get(), MineFragment.class);
    }

    /**
     * Throws with the type's name rather than returning null, so callers use the result directly.
     */
    private static <T extends Fragment> T shown(MainFragmentActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }
}
