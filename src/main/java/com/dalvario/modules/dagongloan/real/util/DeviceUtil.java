package com.dalvario.modules.dagongloan.real.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtil {

	/**
	 * A random id made on first use and kept in the prefs: the device's id for the face licence.
	 */
	public static String getUuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("face_device", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}
}
