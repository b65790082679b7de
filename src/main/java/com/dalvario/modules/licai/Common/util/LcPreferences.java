/*
 * Wraps a private SharedPreferences file named "jjb_lc" as a lazily created, process-wide
 * singleton. Every put or remove goes through one shared editor and commits synchronously, so the
 * value is stored when the call returns. Reads go straight to the preferences.
 */
package com.dalvario.modules.licai.Common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LcPreferences {
    private static LcPreferences instance;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;
    private String prefsName = "jjb_lc";
    private int prefsMode = Context.MODE_PRIVATE;

    private LcPreferences(Context context) {
        prefs = context.getSharedPreferences(prefsName, prefsMode);
        editor = prefs.edit();
    }

    /**
     * The first context passed builds the instance; later calls ignore their context.
     */
    public static LcPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new LcPreferences(context);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }
}
