package com.dalvario.modules.dagongloan.real.liveness;

import com.dalvario.base.BaseApp;

public class LivenessPaths {
	/**
	 * 文本保存路径
	 */
	public static String textDir = "livenessDemo_text";
	/**
	 * 图片保存路径
	 */
	public static String imageDir = "livenessDemo_image";
	public static String compareImageDir = "livenessDemo_campareimage";
	/**
	 * Resolved once at class load in the app's own files dir; subfolders are appended under it with
	 * '/'.
	 */
	public static String rootDir = BaseApp.getAppContext().getFilesDir().getAbsolutePath() + "/faceapp";
}
