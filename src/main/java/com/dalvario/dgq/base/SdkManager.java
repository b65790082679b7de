/*
 * A lazily created, synchronized singleton whose init accepts a context but does no work.
 */
package com.dalvario.dgq.base;

import android.content.Context;

/**
 * 启动时的 SDK 初始化入口（BaseApp.onCreate 最先调用）。
 * BaseApp 自己初始化图片加载、X5、友盟、神策、环信和数据库，推送由启动页初始化，这里没有剩下要做的。
 */
public class SdkManager {
	private static SdkManager instance;

	/**
	 * The lock makes concurrent first calls share one instance.
	 */
	public static synchronized SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	public void init(Context context) {
	}
}
