/*
 * Computes the MD5 digest of a string and returns it as lowercase hexadecimal. md5 encodes the
 * text to bytes and digests them, and toHex renders each byte as two characters through byteToHex.
 */
package com.dalvario.modules.dagongloan.payDialog;

import java.security.MessageDigest;

public class Md5Util {

	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * 转换字节数组为16进制字串
	 */
	private static String toHex(byte[] bByte) {
		StringBuffer sBuffer = new StringBuffer();

		for (int i = 0; i < bByte.length; i++) {
			sBuffer.append(byteToHex(bByte[i]));
		}

		return sBuffer.toString();
	}

	/**
	 * 16进制的byte转string
	 */
	private static String byteToHex(byte b) {
		// Java bytes are signed, so negatives are shifted into 0–255 before being split into high
		// and low nibble; e.g. byte -16 becomes 240, giving 15 and 0, i.e. "f0".
		int ret = b;

		if (ret < 0)
			ret += 256;

		int m = ret / 16;
		int n = ret % 16;

		return HEX_DIGITS[m] + HEX_DIGITS[n];
	}

	/**
	 * 进行MD5加密
	 */
	public static String md5(String strSrc, String encode) {
		String returnStr = null;

		try {
			returnStr = new String(strSrc);

			MessageDigest md = MessageDigest.getInstance("MD5");

			// A null or empty encoding falls back to the platform default charset, so for
			// non-ASCII text the digest can differ between devices.
			if (encode == null || "".equals(encode)) {
				returnStr = toHex(md.digest(returnStr.getBytes()));
			} else {
				returnStr = toHex(md.digest(returnStr.getBytes(encode)));
			}
		} catch (Exception e) {
		}

		return returnStr;
	}
}
