/*
 * Fires the daily reminder alarm by sending its PendingIntent, as the system would, then checks
 * the notification, its channel and that a new alarm replaced the old one; the same saved alarm is
 * then fired again after the reminder is turned off and must post nothing.
 */
package com.dalvario.zhaogongzuowang.user_info;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dalvario.AppRun;
import com.dalvario.zhaogongzuowang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void theDailyAlarmRemindsAndComesBackTomorrow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppRun.startApp();
        UserRemindPrefs prefs = new UserRemindPrefs(app);
        // Turns the reminder on for 21:30; sending the alarm below fires it at once, without
        // waiting for that time.
        prefs.setRemindSettings(true, "21:30");
        prefs.scheduleRemindAlarm();
        ShadowAlarmManager.ScheduledAlarm alarm = AppRun.alarmFor(AlarmReceiver.class);

        alarm.operation.send();
        AppRun.runFor(100);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(notifications).getNotification(1000);
        assertEquals(app.getString(R.string.remind_everyday_text),
                Shadows.shadowOf(shown).getContentText().toString());
        assertNotNull(notifications.getNotificationChannel("remind_everyday"));
        // The receiver set the next day's alarm.
        assertNotSame(alarm, AppRun.alarmFor(AlarmReceiver.class));

        // With the reminder off, the alarm no longer reminds.
        notifications.cancelAll();
        prefs.setRemindSettings(false, "");
        // Fires the old alarm again, so the receiver, not the schedule, must see that the reminder
        // is now off.
        alarm.operation.send();
        AppRun.runFor(100);
        // Zero holds only because cancelAll cleared the first notification; any new post would
        // make it one.
        assertEquals(0, Shadows.shadowOf(notifications).size());
    }
}
