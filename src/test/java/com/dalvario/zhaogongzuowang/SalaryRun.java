package com.dalvario.zhaogongzuowang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.activeandroid.DatabaseHelper;
import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.base.TestBaseApp;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.modules.xiaoshigong.SetSalary.ChooseSalaryDayActivity;
import com.dalvario.modules.xiaoshigong.SetSalary.SetHourWageActivity;
import com.dalvario.modules.xiaoshigong.widget.CustomCalendar.JjbCalendar;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.frontCover.frontCoverActivity;
import com.dalvario.zhaogongzuowang.keboard.widget.KeyBoardNum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Test helper: the salary book's steps as a user takes them.
 */
public final class SalaryRun {

    /** Taps the keys of a KeyBoardNum by their values ("0"–"9", ".", "del", "clear", "confirm"). */
    public static void press(KeyBoardNum keyboard, String... keys) {
        for (String key : keys) {
            View view = find(keyboard, keyboard, key);
            if (view == null) {
                throw new AssertionError("no key " + key);
            }
            view.performClick();
        }
    }

    private static View find(KeyBoardNum keyboard, View view, String key) {
        if (key.equals(keyboard.getKeyValue(view.getId())) && view != keyboard) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(keyboard, ((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands the result that a finished screen set back to the screen that opened it. */
    public static void returnResult(Activity caller, Activity finished) {
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Lets the app's background queries (RxJava io thread) finish and their results land. */
    public static void settle() {
        final long until = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * First-time salary setup from the home tab: base salary on the keypad, then the pay period's
     * start day.
     */
    public static void setSalary(Activity main, String baseSalary, int startDay) {
        main.findViewById(R.id.tv_set_salary).performClick();
        userDataSetActivity setup = AppRun.follow(main, userDataSetActivity.class);
        setup.findViewById(R.id.rl_basic).performClick();
        KeyBoardNum keyboard = setup.findViewById(R.id.user_data_set_num_board);
        for (char c : baseSalary.toCharArray()) {
            press(keyboard, String.valueOf(c));
        }
        press(keyboard, "confirm");
        setup.findViewById(R.id.button_next).performClick();
        SalaryDayFromToActivity day = AppRun.follow(setup, SalaryDayFromToActivity.class);
        ((NumberPicker) day.findViewById(R.id.np_day_from)).setValue(startDay);
        day.findViewById(R.id.btn_day_from_save).performClick();
        returnResult(main, setup);
    }

    /** The app's start, then the first-time salary setup from the home tab. */
    public static MainFragmentActivity startWithSalary(String baseSalary, int startDay) {
        MainFragmentActivity main = AppRun.startApp();
        setSalary(main, baseSalary, startDay);
        return main;
    }

    /**
     * The app's start as AppRun.startApp runs it, keeping the main screen's controller so that a
     * test can send the main screen to the background and bring it back, as a user does.
     */
    public static ActivityController<MainFragmentActivity> startHome() {
        final File hourlyBook = RuntimeEnvironment.getApplication().getDatabasePath("migrationsxsg");
        TestSupport.waitFor(() -> hourlyBook.exists() && !TestBaseApp.startingUp() && "migrationsjjb".equals(DatabaseHelper.databaseName));
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(RuntimeEnvironment.getApplication(), frontCoverActivity.class);
        final Activity splash = Robolectric.buildActivity(frontCoverActivity.class, launch).setup().get();
        AppRun.runFor(4000);
        final Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = Shadows.shadowOf(splash).getNextStartedActivity()) != null) {
                if (MainFragmentActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(MainFragmentActivity.class, found[0]).setup();
    }

    /** The home tab's 统计 opens the month's statistics; its controller lets a test pause and resume it. */
    public static ActivityController<dataSummaryActivity> openStatistics(Activity main) {
        main.findViewById(R.id.tv_statistic).performClick();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(dataSummaryActivity.class, open).setup();
    }

    /** Switches the book from the home tab's drawer: 1 综合工时, 2 小时工. */
    public static void switchBook(Activity main, final int book) {
        main.findViewById(R.id.fl_open_drawer).performClick();
        AppRun.runFor(500);
        ListView drawer = main.findViewById(R.id.lv_main_drawer);
        drawer.performItemClick(drawer.getChildAt(book), book, book);
        Dialog dialog = ShadowDialog.getLatestDialog();
        final TextView confirm = dialog.findViewById(R.id.tv_dialog_confirm);
        TestSupport.waitFor(() -> "切换".equals(confirm.getText().toString()));
        confirm.performClick();
        TestSupport.waitFor(() -> BaseApp.dbMode == book);
        settle();
    }

    /** The first hourly wage of the 小时工 book, set from the home tab; the pay period's start day as offered. */
    public static void setHourWage(ActivityController<MainFragmentActivity> home, String wage) {
        home.get().findViewById(R.id.ll_salary_xsg).performClick();
        final SetHourWageActivity setup = AppRun.follow(home.get(), SetHourWageActivity.class);
        ((EditText) setup.findViewById(R.id.et_hour_data)).setText(wage);
        setup.findViewById(R.id.sbt_salary_star_user).performClick();
        TestSupport.waitFor(() -> Shadows.shadowOf(setup).peekNextStartedActivity() != null);
        AppRun.follow(setup, ChooseSalaryDayActivity.class).findViewById(R.id.sbt_salary_star_user).performClick();
        // Back on the home tab, it shows the hourly worker's record button.
        home.pause().resume();
        settle();
    }

    /** The app's start, switched to the 小时工 book with its first hourly wage set. */
    public static ActivityController<MainFragmentActivity> startHourlyBook(String wage) {
        ActivityController<MainFragmentActivity> home = startHome();
        switchBook(home.get(), 2);
        setHourWage(home, wage);
        return home;
    }

    /** The month page on show (page 500) of a calendar screen, drawn once so that it knows where its days are. */
    public static JjbCalendar monthPage(FragmentActivity calendar) {
        View month = null;
        for (Fragment page : calendar.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("page") == 500) {
                month = page.getView().findViewById(R.id.calendar_data);
            }
        }
        JjbCalendar days = (JjbCalendar) (month instanceof JjbCalendar ? month : ((ViewGroup) month).getChildAt(0));
        days.draw(new Canvas(Bitmap.createBitmap(days.getWidth(), days.getHeight(), Bitmap.Config.ARGB_8888)));
        return days;
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
