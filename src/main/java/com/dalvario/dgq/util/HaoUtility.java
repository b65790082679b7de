/*
 * Helpers for request signing: an MD5 digest of UTF-8 text, and URL encoding that falls back to
 * the raw input.
 */
package com.dalvario.dgq.util;

import com.dalvario.modules.dagongloan.payDialog.Md5Util;

import java.net.URLEncoder;

/**
 * 接口签名工具：签名串的摘要与签名中 link 的编码
 */
public class HaoUtility {

	public static String digest(String text) {
		return Md5Util.md5(text, "UTF-8");
	}

	public static String encode(String url) {
		try {
			return URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
			return url;
		}
	}
}
