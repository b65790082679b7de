package com.dalvario;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.frontCover.frontCoverActivity;
import com.dalvario.zhaogongzuowang.loginManage.view.UserRegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;


/**
 * Test helper: runs the app as a user does, from its launcher, and follows the screens it opens.
 */
public final class AppRun {

    public static Backend backend() {
        return TestSupport.backend();
    }

    /**
     * A user who has not signed in. The app's singletons (PrefsManager, UserManager) outlive one
     * Robolectric test, so a test that needs a new user signs the last one out first.
     */
    public static void newUser() {
        com.dalvario.base.BaseApp.userSession.logout();
        com.dalvario.zhaogongzuowang.userManage.manager.UserManager.getInstance().load();
    }

    /** Starts the launcher as Android does and lets the splash count down to the main screen. */
    public static MainFragmentActivity startApp() {
        // BaseApp sets up the three book databases as it starts; the last step opens the book the
        // user keeps (BaseApp.dbMode) again.
        java.io.File hourlyBook = RuntimeEnvironment.getApplication().getDatabasePath("migrationsxsg");
        String book = new String[]{"migrationsjjb", "migrationszhgs", "migrationsxsg"}[com.dalvario.base.BaseApp.dbMode];
        TestSupport.waitFor(() -> hourlyBook.exists() && !com.dalvario.base.TestBaseApp.startingUp()
                && book.equals(com.activeandroid.DatabaseHelper.databaseName));
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(RuntimeEnvironment.getApplication(), frontCoverActivity.class);
        Activity splash = Robolectric.buildActivity(frontCoverActivity.class, launch).setup().get();
        runFor(4000);
        return follow(splash, MainFragmentActivity.class);
    }

    /**
     * Starts the next screen of the given class that the app opens, waiting for the app (and the
     * stand-in) while it is not open yet. Screens that finish as the task root open the main
     * screen too; those are passed over.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Registers a new user through the register screen; the user is then logged in. */
    public static void signUp(String mobile, String password) {
        Backend backend = backend();
        Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        ((TextView) register.findViewById(R.id.et_account_mobile)).setText(mobile);
        register.findViewById(R.id.tv_account_send_code).performClick();
        TestSupport.waitFor(() -> backend.store.smsCode(mobile) != null);
        ((TextView) register.findViewById(R.id.et_account_code)).setText(backend.store.smsCode(mobile));
        ((TextView) register.findViewById(R.id.et_account_password)).setText(password);
        register.findViewById(R.id.btn_account_submit).performClick();
        TestSupport.waitFor(register::isFinishing);
    }

    /** The alarm that the app set for the given receiver, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Lets the app's clock run on by the given milliseconds. */
    public static void runFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
