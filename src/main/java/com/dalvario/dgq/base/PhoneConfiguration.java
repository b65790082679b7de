/*
 * Reads the width in pixels and the density from the application context's current display metrics
 * on each call.
 */
package com.dalvario.dgq.base;

import com.dalvario.base.BaseApp;

/**
 * 屏幕宽度（像素）和密度
 */
public class PhoneConfiguration {

	public static int getPhoneWidth() {
		return BaseApp.getAppContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDensity() {
		return BaseApp.getAppContext().getResources().getDisplayMetrics().density;
	}
}
