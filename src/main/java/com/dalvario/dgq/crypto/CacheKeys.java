/*
 * Delegates wholly to HaoUtility.digest, so the keys follow that method's output.
 */
package com.dalvario.dgq.crypto;

import com.dalvario.dgq.util.HaoUtility;

/**
 * 缓存与请求去重用的键：输入文本的摘要
 */
public class CacheKeys {

	public static String hash(String text) {
		return HaoUtility.digest(text);
	}
}
