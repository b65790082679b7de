package com.dalvario.zhaogongzuowang.time;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvario.base.BaseApp;

/**
 * Every instance opens the same "share_prefers" file through the application instance; the Context
 * argument is not used.
 */
public class PrefsHelper{

	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;
	private String prefsName = "share_prefers";
	/** 
	 * 	 .MODE_PRIVATE 模式为私有情况，在这种模式下，存储的文件能被应用本身访问， Android文件系统还提供了一些其他模式，Context.MODE_
	 * WORLD_READABLE (标志位)指定创建的文件 可以让其他应用读取； Context.MODE_WORLD_WRITEABLE(标志位) 指定创建的文件可以被其他应用写入。
	 */
	private int mode = Context.MODE_PRIVATE;

	public PrefsHelper(Context act) {
		prefs = BaseApp.getInstance().getSharedPreferences(prefsName, mode);
		// One editor is kept for the instance's lifetime, and every put or remove commits at once.
		this.editor = prefs.edit();
	}

	/**
	 * 添加Boolean类型Id的值
	 * 
	 * @param key
	 * @param value
	 */
	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		// commit writes synchronously on the calling thread; its success flag is not checked.
		editor.commit();

	}

	/**
	 * 添加Int类型Id的值
	 * 
	 * @param key
	 * @param value
	 */
	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();

	}

	/**
	 * 添加String类型Id的值
	 * 
	 * @param key
	 * @param value
	 */
	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();

	}

	/**
	 * 获取Boolean类型Id的值
	 * 
	 * @param key
	 * @param defValue
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);

	}

	/**
	 * 获取Int类型Id的值
	 * 
	 * @param key
	 * @param defValue
	 */
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);

	}

	/**
	 * 获取String类型Id的值
	 * 
	 * @param key
	 * @param defValue
	 */
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * 删除对应的Id的值
	 * 
	 * @param key
	 */
	public void remove(String key) {
		editor.remove(key);
		editor.commit();

	}

}
