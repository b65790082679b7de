package com.dalvario.dgq.base;

/**
 * Static screen values. Width and height default to 0, and density defaults to 1.
 */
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
}
