/*
 * Covers the gesture lock end to end against a test backend started once for the class. The flow
 * is setting a gesture from settings, being asked for it when the app returns after the home key,
 * falling back to the password after five wrong gestures, and locking when the app leaves the
 * foreground from the gesture screen. The gesture is stored in preferences under gesturePsd as the
 * digits of the cells drawn, so drawing 0, 1, 2, 5 stores "0125". All drawing goes through draw,
 * which turns cell numbers into touch events on the pad.
 */
package com.dalvario.dgq.gesturePassword.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.setting.view.SetupActivity;
import com.dalvario.zhaogongzuowang.time.PrefsHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @BeforeClass
    public static void server() {
        // Starts the backend that the sign-up and the password check below talk to.
        AppRun.backend();
    }

    @Test
    public void setGestureLockOnHomeKeyUnlockAndForget() {
        // A signed-up account is needed for the password step at the end.
        AppRun.signUp("13800000301", "pass1234");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.sw_setup_gesture).performClick();
        GestureEditActivity edit = AppRun.follow(setup, GestureEditActivity.class);
        // The first drawing only asks for a repeat. The second, identical drawing finishes the
        // editor and saves the pattern.
        draw(edit, 0, 1, 2, 5);
        assertEquals("请再次绘制解锁图案", ((TextView) edit.findViewById(R.id.text_tip)).getText().toString());
        draw(edit, 0, 1, 2, 5);
        assertTrue(edit.isFinishing());
        assertEquals("0125", PrefsManager.getInstance().getString("gesturePsd", ""));

        // The home key sends the app to the background; back in the app it asks for the gesture.
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is the broadcast the platform sends
        // when the home key is pressed.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppRun.runFor(100);
        // The full lifecycle from pause back to resume must bring up the verify screen, with the
        // lockout extra set.
        main.pause().stop().restart().resume();
        GestureVerifyActivity verify = AppRun.follow(main.get(), GestureVerifyActivity.class);
        assertTrue(verify.getIntent().getBooleanExtra("lockout", false));

        // Drawing the saved pattern unlocks and finishes the verify screen.
        draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());

        // Five wrong gestures lead to the password check.
        GestureVerifyActivity again = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        // Pattern 6-7-8-5 differs from 0-1-2-5. After the fifth miss the screen stays open and
        // starts CheckingMobile.
        for (int i = 0; i < 5; i++) {
            draw(again, 6, 7, 8, 5);
        }
        assertFalse(again.isFinishing());
        CheckingMobile checking = AppRun.follow(again, CheckingMobile.class);
        ((TextView) checking.findViewById(R.id.checkingmobile_ed_password)).setText("pass1234");
        checking.findViewById(R.id.checkingmobile_btn_next).performClick();
        // The password check goes through the backend, so the test polls until the screen
        // finishes, then expects a fresh gesture editor.
        TestSupport.waitFor(checking::isFinishing);
        AppRun.follow(checking, GestureEditActivity.class);
    }

    @Test
    public void leavingTheScreenGivesNoNewGestureAttempts() {
        PrefsManager.getInstance().putString("gesturePsd", "0125");
        ActivityController<GestureVerifyActivity> verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup();
        for (int i = 0; i < 4; i++) {
            draw(verify.get(), 6, 7, 8, 5);
        }
        // Leaving and returning must not reset the four misses already made.
        verify.pause().stop().restart().resume();
        draw(verify.get(), 6, 7, 8, 5);
        // The fifth wrong gesture in all wipes the stored one and asks for the password.
        assertEquals("", PrefsManager.getInstance().getString("gesturePsd", ""));
    }

    @Test
    public void leavingTheAppFromTheGestureScreenLocksIt() {
        PrefsHelper settings = new PrefsHelper(RuntimeEnvironment.getApplication());
        settings.putBoolean("default_close_gesture", false);
        PrefsManager.getInstance().putString("gesturePsd", "0125");
        ActivityController<GestureVerifyActivity> verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup();

        // The user goes to another app: the platform lists only this app's own task, and its process
        // is no longer in the foreground.
        ActivityManager am = (ActivityManager) verify.get().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = verify.get().getComponentName();
        Shadows.shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                verify.get().getPackageName(), Process.myPid(), null);
        // IMPORTANCE_CACHED marks this app's process as not in the foreground. That, together with
        // the single task, is the state the pause below sees.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Shadows.shadowOf(am).setProcesses(Collections.singletonList(process));
        // Only pause is called, so the lock flag must already be set by onPause.
        verify.pause();
        assertTrue(settings.getBoolean("lockApp", false));
    }

    /** Draws through the given points of the 3x3 pad, then lifts the finger. */
    static void draw(Activity screen, int... points) {
        // The pad is the first child of the container's first child, which ties this helper to
        // that nesting in the layout.
        ViewGroup container = screen.findViewById(R.id.gesture_container);
        View pad = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // A cell is a third of the shorter side, and cell n is at column n % 3, row n / 3. For a
        // 300 px pad, cell 5 centres at x = (2 + 0.5) × 100 = 250 and y = (1 + 0.5) × 100 = 150.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        // Every event reuses this one time; down and moves are told apart by action, not by
        // timestamp.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = (points[i] % 3 + 0.5f) * cell, y = (points[i] / 3 + 0.5f) * cell;
            // The first point puts the finger down, and each later point is a move into the next
            // cell.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event ends the gesture.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling the main looper lets the activity handle the finished pattern before the caller
        // checks the result.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
