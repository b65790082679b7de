package com.dalvario.dgq.crypto;

import com.dalvario.dgq.util.HaoUtility;

/**
 * 缓存与请求去重用的键：输入文本的摘要
 */
public class CacheKeys {

	public static String hash(String text) {
		return HaoUtility.md5(text);
	}

	public static String hashKey(String text) {
		return hash(text);
	}

	public static String encrypt(String text) {
		return hash(text);
	}

	public static String create(String text) {
		return hash(text);
	}

	public static String buildKey(String text) {
		return hash(text);
	}

	public static String encodeUid(String uid) {
		return hash(uid);
	}

	public static String getKey(String name) {
		return hash(name);
	}

	public static String isExistChat(String uid) {
		return hash("isExistChat" + uid);
	}
}
