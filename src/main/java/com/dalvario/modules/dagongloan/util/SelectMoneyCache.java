/*
 * Keeps the loan-type reply under one pref key and parses it into SelectMoney rows on each load;
 * SwitchConfig.getAmountText reads its rows.
 */
package com.dalvario.modules.dagongloan.util;

import android.content.Context;

import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.modules.dagongloan.model.SelectMoney;

import java.util.ArrayList;
import java.util.List;

/**
 * The loan types (loan_type/list reply) kept in the prefs.
 */
public class SelectMoneyCache {

	private static final String KEY = "dgdSelectMoney";

	public static void saveSelectMoneyCache(Context context, Object reply) {
		// A null reply keeps the old value; context is not used.
		if (reply != null) {
			PrefsManager.getInstance().putString(KEY, reply.toString());
		}
	}

	public static List<SelectMoney> loadSelectMoney() {
		String reply = PrefsManager.getInstance().getString(KEY, "");
		// With nothing kept, a new empty list is returned without calling the parser.
		if (reply.length() == 0) {
			return new ArrayList<SelectMoney>();
		}
		return JsonUtils.parseResultList(reply, SelectMoney.class, new ArrayList<SelectMoney>());
	}
}
