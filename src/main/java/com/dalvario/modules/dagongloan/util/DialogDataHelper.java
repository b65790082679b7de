/*
 * Static helpers around prefs-held strings and picker rows. saveDialogCache and loadDialogDatas
 * share the dgdDialogDatas key: save stores the reply's toString, and load parses it with
 * JsonUtils.parseResults, giving an empty DialogDatas when nothing is kept or parsing returns
 * null. loadHoldTickets reads the kept coupon array. The two build methods turn provinces into
 * DialogModel rows whose position is the list index, and the city builder takes that index back to
 * pick its province.
 */
package com.dalvario.modules.dagongloan.util;

import android.content.Context;

import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.modules.dagongloan.model.DialogDatas;
import com.dalvario.modules.dagongloan.model.DialogModel;
import com.dalvario.modules.dagongloan.model.Province;
import com.dalvario.modules.dagongloan.model.Tickets;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts of params/get_params, the held coupons (pref dgdHoldTickets) and the province and city
 * rows of the address picker.
 */
public class DialogDataHelper {

	private static final String KEY = "dgdDialogDatas";

	public static void saveDialogCache(Context context, Object reply) {
		// A null reply leaves the kept value unchanged; context is not used.
		if (reply != null) {
			PrefsManager.getInstance().putString(KEY, reply.toString());
		}
	}

	public static DialogDatas loadDialogDatas() {
		String reply = PrefsManager.getInstance().getString(KEY, "");
		DialogDatas datas = reply.length() == 0 ? null : JsonUtils.parseResults(reply, DialogDatas.class);
		return datas == null ? new DialogDatas() : datas;
	}

	public static List<Tickets> loadHoldTickets() {
		String json = PrefsManager.getInstance().getString("dgdHoldTickets", "");
		List<Tickets> tickets = new ArrayList<Tickets>();
		if (json.length() > 0) {
			// The kept value is a bare JSON array, so it is wrapped as the list field of an object
			// for parseListField, which fills tickets; for example [{...}] becomes
			// {"list":[{...}]}.
			JsonUtils.parseListField("{\"list\":" + json + "}", Tickets.class, "list", tickets);
		}
		return tickets;
	}

	public static List<DialogModel> buildProvinceModels(List<Province> provinces) {
		List<DialogModel> models = new ArrayList<DialogModel>();
		// A null list yields no rows instead of throwing.
		for (int i = 0; provinces != null && i < provinces.size(); i++) {
			DialogModel model = new DialogModel();
			model.description = provinces.get(i).name;
			model.position = i;
			models.add(model);
		}
		return models;
	}

	public static List<DialogModel> buildCityModels(List<Province> provinces, int position) {
		List<DialogModel> models = new ArrayList<DialogModel>();
		// An out-of-range position, such as -1 or provinces.size(), yields an empty list instead
		// of throwing.
		if (provinces == null || position < 0 || position >= provinces.size()) {
			return models;
		}
		List<Province.City> citys = provinces.get(position).citys;
		for (int i = 0; i < citys.size(); i++) {
			DialogModel model = new DialogModel();
			model.description = citys.get(i).name;
			model.position = i;
			models.add(model);
		}
		return models;
	}
}
