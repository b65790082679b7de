package com.dalvario.dgq.base;

import android.content.Context;

import com.dalvario.dgq.image.ImageLoaderHelper;

/**
 * 启动时初始化第三方组件
 */
public class SdkManager {
	private static SdkManager instance;

	public static synchronized SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	/**
	 * The image loader is set up here, before any screen shows a picture.
	 */
	public void init(Context context) {
		ImageLoaderHelper.getDefaultOptions();
	}
}
