/*
 * Per-user daily flags kept in preferences. Each key is a fixed prefix plus the session uid, and
 * the stored value is DateUtil.today(). A flag counts as set when the stored string equals today's
 * string, ignoring case. So flags reset when the date string changes, and each user id has its own
 * keys.
 */
package com.dalvario.dgq.util;

import com.dalvario.base.BaseApp;

public class SignStatus {
	static PrefsManager prefs;

	/**
	 * 获取shared
	 */
	static PrefsManager getPrefs() {
		// The preferences instance is fetched lazily and then reused for every call.
		if (prefs == null)

			prefs = PrefsManager.getInstance();
		return prefs;
	}

	/**
	 * 标记为已经提示签到
	 */
	public static void markShownToday() {
		// BaseApp.userSession must be non-null here, because its uid is read to form the key.
		String userId = "" + BaseApp.userSession.uid;
		getPrefs().putString("showedtodaySign" + userId, DateUtil.today());
	}
	
	/**
	 * 标记今天已聊天
	 */
	public static void markChatToday() {
		String userId = "" + BaseApp.userSession.uid;
		getPrefs().putString("todaychat" + userId, DateUtil.today());
	}

	/**
	 * 今天是否已签到
	 */
	public static boolean isSignedToday() {
		String userId = "" + BaseApp.userSession.uid;
		// A missing key yields the default, and the result is true only when the stored value
		// equals today's date string, ignoring case.
		String last = getPrefs().getString("todaySign" + userId, "");
		return last.equalsIgnoreCase(DateUtil.today());
	}
	/**
	 * 今天是否已聊天
	 */
	public static boolean isChatToday() {
		String userId = "" + BaseApp.userSession.uid;
		String last = getPrefs().getString("todaychat" + userId, "");
		return last.equalsIgnoreCase(DateUtil.today());
	}
}
