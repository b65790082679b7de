package com.dalvario.zhaogongzuowang.frontCover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.jjbHome.view.JjbFragment;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.sign.view.RegistrationActivity;
import com.dalvario.zhaogongzuowang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrontCoverActivityTest {

    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void splashCountsDownToTheHomeTab() {
        // startApp ends with the main screen, whose first fragment must be the home JjbFragment.
        MainFragmentActivity main = AppRun.startApp();

        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof JjbFragment);
        // The splash wrote the reminder defaults that UserRemindPrefs reads.
        assertEquals(20, RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_remind_info", Context.MODE_PRIVATE).getInt("alarm_hour", 0));
    }

    @Test
    public void skipOpensTheMainScreenAtOnce() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher intent makes the splash count down instead of handling a link.
        Activity splash = Robolectric.buildActivity(frontCoverActivity.class, launch).setup().get();

        splash.findViewById(R.id.ll_tiaoguo).performClick();

        // Skipping finishes the splash and starts the main screen without waiting.
        assertTrue(splash.isFinishing());
        assertEquals(MainFragmentActivity.class.getName(),
                Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashHoldsTheCountdownUntilItShowsAgain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<frontCoverActivity> splash = Robolectric.buildActivity(frontCoverActivity.class, launch).setup();

        // While stopped for 4000 ms, the splash must start nothing.
        splash.pause().stop();
        AppRun.runFor(4000);
        assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());

        // After restart and resume, another 4000 ms is enough for the countdown to reach the main
        // screen.
        splash.restart().start().resume();
        AppRun.runFor(4000);
        assertEquals(MainFragmentActivity.class.getName(),
                Shadows.shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinksOpenTheScreenTheyName() {
        // Action 1 opens the web view at the value URL, and from=1 stores "短信" as the saEntrance
        // cache value.
        Intent web = open("jjb://open?action=1&value=http://127.0.0.1/web/a&from=1");
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/web/a", web.getStringExtra("loadurl"));
        assertEquals("短信", BaseApp.getInstance().getCache("saEntrance", false));

        // Action 2 opens the main screen with the value as an int extra; action 3 opens the
        // comments screen with the value as "thid".
        Intent tab = open("jjb://open?action=2&value=3");
        assertEquals(MainFragmentActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(3, tab.getIntExtra("value", 0));

        Intent post = open("jjb://open?action=3&value=12");
        assertEquals(CommentsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(12, post.getIntExtra("thid", 0));

        // Action 4 opens registration, and action 5 is checked only for its "type" extra of 5.
        assertEquals(RegistrationActivity.class.getName(), open("jjb://open?action=4").getComponent().getClassName());
        assertEquals(5, open("jjb://open?action=5").getIntExtra("type", 0));
    }

    private static Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity splash = Robolectric.buildActivity(frontCoverActivity.class, view).setup().get();
        // A link launch finishes the splash at once rather than counting down.
        assertTrue(splash.isFinishing());
        return Shadows.shadowOf(splash).getNextStartedActivity();
    }
}
