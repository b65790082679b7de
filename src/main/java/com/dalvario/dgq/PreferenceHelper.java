/*
 * Each method calls PrefsManager.getInstance() anew and forwards to it, so nothing is cached here.
 * Several methods write or read the same thing. put with an int, setValue and setFlag all call
 * putInt. putBoolean and put with a boolean both call putBoolean, and getBoolean and get with a
 * boolean both call getBoolean, so a value written through one can be read through another.
 */
package com.dalvario.dgq;

import com.dalvario.dgq.util.PrefsManager;

/**
 * Static access to the app's preferences (PrefsManager) for the community screens.
 */
public class PreferenceHelper {

	private static PrefsManager prefs() {
		return PrefsManager.getInstance();
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().putString(key, value);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().putBoolean(key, value);
	}

	public static int get(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static boolean get(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void put(String key, int value) {
		prefs().putInt(key, value);
	}

	public static void put(String key, boolean value) {
		prefs().putBoolean(key, value);
	}

	public static void setValue(String key, int value) {
		prefs().putInt(key, value);
	}

	/** Sets the int flag to 1. */
	public static void setFlag(String key) {
		prefs().putInt(key, 1);
	}

	public static void remove(String key) {
		prefs().remove(key);
	}
}
