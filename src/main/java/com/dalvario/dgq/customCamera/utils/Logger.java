/*
 * Writes debug messages to the Android log only while enabled is true, prefixing each with "debug:
 * "; the tagged form uses "HG" when the tag is null or empty.
 */
package com.dalvario.dgq.customCamera.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

	public static boolean enabled = true;
	
	private static String tagOrDefault(String tag) {
		return TextUtils.isEmpty(tag) ? "HG" : tag;
	}
	
	public static void debug(String message) {
		if (enabled) {
			Log.d("HG", "debug: " + message);
		}
	}
	
	public static void debug(String tag, String message) {
		if (enabled) {
			Log.d(tagOrDefault(tag), "debug: " + message);
		}
	}
	
}
