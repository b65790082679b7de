/*
 * Posts the daily reminder notification and then sets the next alarm, so each delivery arms the
 * following one.
 */
package com.dalvario.zhaogongzuowang.user_info;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalvario.zhaogongzuowang.R;

/**
 * Target of the daily reminder alarm that UserRemindPrefs.scheduleRemindAlarm sets
 * (Alarm_type remind_everyday). While the reminder is on it shows the reminder and schedules the
 * next day's alarm. Tapping the reminder opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without this exact extra value, including ones with no extra, are ignored.
        if (!"remind_everyday".equals(intent.getStringExtra("Alarm_type"))) {
            return;
        }
        UserRemindPrefs remindPrefs = new UserRemindPrefs(context);
        // The alarm may still fire after the user has turned the reminder off. Returning here also
        // means no further alarm is scheduled.
        if (!remindPrefs.isRemindEveryday()) {
            return;
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1000 and FLAG_IMMUTABLE let the system reuse one pending intent for each
        // day's notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1000, open,
                PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "remind_everyday")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.remind_everyday_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs its channel to exist, and its id must match the
        // builder's "remind_everyday". Creating an existing channel again does no harm.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("remind_everyday",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id 1000 replaces the previous day's notification instead of stacking another
        // one.
        manager.notify(1000, builder.build());
        remindPrefs.scheduleRemindAlarm();
    }
}
