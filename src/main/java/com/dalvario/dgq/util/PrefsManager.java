package com.dalvario.dgq.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvario.base.BaseApp;

/**
 * 首选项管理器
 */
public class PrefsManager {

    private static PrefsManager instance;
    private SharedPreferences prefs = null;
    /**
     * One editor is shared. Each write commits at once on the calling thread, and the commit
     * result is ignored.
     */
    private SharedPreferences.Editor editor = null;
    private String prefsName = "dgq_sp";
    /**
     * Multi-process mode makes the file be reloaded when another process has changed it.
     */
    private int prefsMode = Context.MODE_MULTI_PROCESS;

    private PrefsManager() {
        prefs = BaseApp.getInstance().getSharedPreferences(prefsName, prefsMode);
        editor = prefs.edit();
    }

    public synchronized static PrefsManager getInstance() {
        if (null == instance) {
            instance = new PrefsManager();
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

    public void putLong(String key, long value) {
        editor.putLong(key, value);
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

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key){
        editor.remove(key);
        editor.commit();
    }
    /**
     * 清除MD5的缓存
     */
    public void clearMd5Cache(){
        // Writes empty strings instead of removing the keys, so later reads get "" rather than the
        // caller's default.
        putString("JjbMd5AllApp", "");
        putString("dgdMd5UserContact", "");
        putString("dgdMd5Calls", "");
    }
}
