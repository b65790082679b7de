package com.dalvario.dgq.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 获取手机信息
 * 
 */
public class SimCardHelper {

	private TelephonyManager telephonyManager;

	public SimCardHelper(Context context) {
		this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static SimCardHelper create(Context context) {
		return new SimCardHelper(context);
	}

	/**
	 * 获取SIM状态
	 * 
	 * @return true 表示准备好了
	 */
	public boolean isSimReady() {
		boolean simReady = false;
		try {
			// Only SIM_STATE_READY gives true. An absent, locked or unknown card, any other state,
			// or any exception gives false.
			switch (telephonyManager.getSimState()) {
			case TelephonyManager.SIM_STATE_READY:
				simReady = true;
				break;
			case TelephonyManager.SIM_STATE_ABSENT:
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			case TelephonyManager.SIM_STATE_UNKNOWN:
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simReady;
	}
}
