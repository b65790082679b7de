package com.dalvario.modules.dagongloan.real.liveness;

import android.os.Environment;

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
	 * Resolved once at class load from external storage; subfolders are appended under it with
	 * '/'.
	 */
	public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/faceapp";
}
