/*
 * Opens settings from the home tab and checks that each switch writes through to UserRemindPrefs
 * and that the version row answers with a toast.
 */
package com.dalvario.zhaogongzuowang.setting.view;

import android.widget.Switch;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.user_info.AlarmReceiver;
import com.dalvario.zhaogongzuowang.user_info.UserRemindPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void settingsFromTheHomeTabChangeBackupReminderAndCheckTheVersion() {
        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.rl_setting_new).performClick();
        SetupActivity setup = AppRun.follow(main, SetupActivity.class);
        UserRemindPrefs prefs = new UserRemindPrefs(setup);

        Switch backup = setup.findViewById(R.id.sw_setup_backup);
        // Auto backup starts on, and one click turns it off.
        assertTrue(backup.isChecked());
        backup.performClick();
        assertFalse(prefs.isAutoBackup());

        Switch remind = setup.findViewById(R.id.sw_setup_remind);
        // The reminder is turned off and then on again; turning it on leaves an alarm for
        // AlarmReceiver.
        remind.performClick();
        assertFalse(prefs.isRemindEveryday());
        remind.performClick();
        assertTrue(prefs.isRemindEveryday());
        assertNotNull(AppRun.alarmFor(AlarmReceiver.class));

        setup.findViewById(R.id.rl_setup_version).performClick();
        // The version check goes to the server, so the toast is waited for.
        TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
