/*
 * Holds the screen's pixel width, height and density in static fields, all zero in size until init
 * fills them from the display metrics. updateLocale recomputes width and height from a new
 * configuration's dp sizes, but only after init has run.
 */
package com.dalvario.dgq.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenInfo {
	private static int screenWidth;
	private static int screenHeight;
	private static float density = 1;
	private static boolean initialized = false;

	private static int scale = 1;

	public static int getWidth() {
		return screenWidth;
	}

	public static int getHeight() {
		return screenHeight;
	}

	public static float getDensity() {
		return density;
	}

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
		initialized = true;
	}

	/**
	 * 屏幕配置变化(旋转等)后更新宽高
	 */
	public static void updateLocale(Configuration config) {
		if (initialized) {
			// Multiplying dp by density gives pixels, so 360dp at density 3.0 becomes 1080.
			screenWidth = (int) (config.screenWidthDp * density);
			screenHeight = (int) (config.screenHeightDp * density);
		}
	}
}
