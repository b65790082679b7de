package com.dalvario.dgq.easemob.hxchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;

/**
 * Registered for the chat layer's incoming-call broadcast. The app has no call screens, so an
 * incoming call is only logged.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EMLog.d("CallReceiver", "incoming call from " + intent.getStringExtra("from"));
    }
}
