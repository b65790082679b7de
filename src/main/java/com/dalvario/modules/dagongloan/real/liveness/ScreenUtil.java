package com.dalvario.modules.dagongloan.real.liveness;

/**
 * The screen size in pixels, set by the liveness screen when it opens.
 */
public class ScreenUtil {

	public static int screenWidth;
	public static int screenHeight;
}
