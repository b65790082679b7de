/*
 * Forwards notification button presses to the music player's Handler, which is stored in the app
 * cache.
 */
package com.dalvario.dgq.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalvario.base.BaseApp;

/**
 * 音乐通知栏按钮：extra action 为 pause 时切换播放/暂停，close 时停止，交给 PlayerService 的 "musicPlayerHandler"。
 */
public class BaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Object handler = BaseApp.getInstance().getCache("musicPlayerHandler", false);
		// With no cached Handler, the broadcast is dropped.
		if (handler == null) {
			return;
		}
		// A missing or unknown action sends nothing.
		String action = intent.getStringExtra("action");
		if ("pause".equals(action)) {
			((Handler) handler).sendEmptyMessage(1);
		} else if ("close".equals(action)) {
			((Handler) handler).sendEmptyMessage(2);
		}
	}
}
