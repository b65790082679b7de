/*
 * Handles system-dialog-close broadcasts, which BaseActivity registers for while it is resumed. A
 * "homekey" or "lock" reason arms the gesture lock by setting BaseApp's inBackground flag and the
 * stored lockApp preference, which the next onResume checks.
 */
package com.dalvario.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvario.zhaogongzuowang.time.PrefsHelper;

public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            // The reason extra is compared with null-tolerant equals, so a missing reason does
            // nothing.
            if ("homekey".equals(reason)) {
                PrefsHelper settings = new PrefsHelper(context);
                // Acts only when default_close_gesture was stored as false; the preferences are
                // read again on every broadcast.
                if (!settings.getBoolean("default_close_gesture", true)) {
                    BaseApp.getInstance().inBackground = true;
                    settings.putBoolean("lockApp", true);
                }
            } else if ("recentapps".equals(reason)) {

            } else if ("lock".equals(reason)) {
                PrefsHelper settings = new PrefsHelper(context);
                if (!settings.getBoolean("default_close_gesture", true)) {
                    BaseApp.getInstance().inBackground = true;
                    settings.putBoolean("lockApp", true);
                }
            } else if ("assist".equals(reason)) {

            }
        }
    }
}
