package com.dalvario.dgq.base;

import android.content.Context;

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
	 * BaseApp calls this first thing, before its own context is stored: the image loader is set up
	 * by BaseApp.initImageLoader and on the first ImageLoaderHelper.getDefaultOptions() call, so
	 * nothing is left to start here.
	 */
	public void init(Context context) {
	}
}
