package com.dalvario.modules.dagongloan.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvario.dgq.net.JsonUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * Replies and texts that the loan screens keep between visits (city and bank lists, company
 * tips, the user's attributes), in a preferences file of their own; each entry is stored under
 * its key and kind.
 */
public class LoanDataCache {

	private final SharedPreferences store;

	private LoanDataCache(Context context) {
		store = context.getApplicationContext().getSharedPreferences("dgd_data_cache", Context.MODE_PRIVATE);
	}

	public static LoanDataCache getInstance(Context context) {
		return new LoanDataCache(context);
	}

	public void putString(String key, String value) {
		store.edit().putString(key + "_string", value).apply();
	}

	public void saveJson(String key, JSONObject json) {
		store.edit().putString(key + "_jsonObject", json.toString()).apply();
	}

	public boolean hasData(String key, String kind) {
		return store.contains(key + "_" + kind);
	}

	public <T> List<T> loadList(String key, Class<T> clazz, List<T> list) {
		String json = store.getString(key + "_jsonObject", "");
		if (json.length() > 0) {
			list.clear();
			JsonUtils.parseResultList(json, clazz, list);
		}
		return list;
	}
}
