/*
 * Raises one system notification and a short vibration for newly arrived chat messages. init must
 * run first to set the context, and setFormatter may supply the title, text, icon and tap target.
 * Each value the formatter leaves out falls back to the app's own label, icon or launch intent.
 * Every notification shares one id, so a new one replaces the last instead of stacking.
 */
package com.dalvario.dgq.easemob.applib.model;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;

import java.util.List;

/**
 * Tells the user of new chat messages: a notification whose texts and target the formatter
 * gives, and a short vibration.
 */
public class NewMessageNotifier {

    /**
     * Used both as the notification id and as the PendingIntent request code, so each new message
     * replaces the previous notification and its tap target.
     */
    private static final int NOTIFY_ID = 341;

    protected Context context;
    protected ChatMessageFormatter formatter;

    /** What a notification says about a message and what tapping it opens. */
    public interface ChatMessageFormatter {
        Intent getLaunchIntent(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getDisplayedText(EMMessage message);

        int getSmallIcon(EMMessage message);

        String getTitle(EMMessage message);
    }

    public NewMessageNotifier init(Context context) {
        this.context = context;
        return this;
    }

    public void setFormatter(ChatMessageFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * synchronized, so messages arriving on different threads build and post their notifications
     * one at a time.
     */
    public synchronized void onNewMessage(EMMessage message) {
        sendNotification(message, EasyUtils.isAppRunningForeground(context));
        vibrateAndPlayTone(message);
    }

    public synchronized void onNewMessages(List<EMMessage> messages) {
        if (!messages.isEmpty()) {
            // Only the last message of a batch is shown; for example, three messages give one
            // notification about the third. An empty list posts nothing and does not vibrate.
            sendNotification(messages.get(messages.size() - 1), EasyUtils.isAppRunningForeground(context));
            vibrateAndPlayTone(messages.get(messages.size() - 1));
        }
    }

    protected void sendNotification(EMMessage message, boolean isForeground) {
        // With no formatter, text, title and launch stay null and icon stays 0, so the fallbacks
        // below take over.
        String text = formatter == null ? null : formatter.getDisplayedText(message);
        String title = formatter == null ? null : formatter.getTitle(message);
        Intent launch = formatter == null ? null : formatter.getLaunchIntent(message);
        int icon = formatter == null ? 0 : formatter.getSmallIcon(message);
        if (launch == null) {
            // Fallback is the app's launcher intent, so a tap opens the app's start screen.
            launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chat")
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setTicker(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFY_ID, builder.build());
    }

    public void vibrateAndPlayTone(EMMessage message) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Pattern: wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms; -1 plays it once
            // without repeating.
            vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
        }
    }
}
