/*
 * Writes debug messages to the error log under the "dalvario" tag, but only when ApiConfig.enabled
 * was true as the class loaded.
 */
package com.dalvario.dgq.base;

import android.util.Log;

import java.text.DecimalFormat;

public class LogUtil {
	final static long[] UNIT_SIZES = { 1024 * 1024 * 1024, // 1GB
			1024 * 1024, // 1MB
			1024, 1 };

	final static String[] UNIT_NAMES = { "GB", "MB", "KB", "B" };

	static DecimalFormat decimalFormat = new DecimalFormat("##.#");

	private static String TAG = "dalvario";
	private static final boolean DEBUG = ApiConfig.enabled;

	public static void logError(String string) {
		if (DEBUG) {
			Log.e(TAG, string);
		}
	}


}
