package com.dalvario.modules.dagongloan.util;

import android.content.Context;

import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.modules.dagongloan.model.OrderNumber;

/**
 * The open order: the last get_openorder (or myinfo) reply is kept whole in the prefs, and its
 * results read back as an OrderNumber. With none kept, an empty order (pid 0, status 0) stands in.
 */
public class OrderNumberCache {

	private static final String KEY = "dgdOrderCache";

	public static void saveOrderCache(Context context, Object reply) {
		if (reply == null || reply.toString().length() == 0) {
			PrefsManager.getInstance().remove(KEY);
		} else {
			PrefsManager.getInstance().putString(KEY, reply.toString());
		}
	}

	public static OrderNumber loadOrderNumber() {
		String reply = PrefsManager.getInstance().getString(KEY, "");
		OrderNumber order = reply.length() == 0 ? null : JsonUtils.parseResults(reply, OrderNumber.class);
		if (order == null) {
			order = new OrderNumber();
		}
		if (order.paymentInfo == null) {
			order.paymentInfo = new OrderNumber.PaymentInfo();
		}
		return order;
	}
}
