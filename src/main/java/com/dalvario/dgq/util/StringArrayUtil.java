/*
 * Linear search of a string array for a key.
 */
package com.dalvario.dgq.util;

public class StringArrayUtil {
	//查找字符串在数组中的下标，找不到时返回-1
	public static int indexOf(String[] source, String key) {
		if (source != null) {
			for (int i = 0; i < source.length; i++) {
				// A null or empty key never matches, so the result is -1.
				if (key != null && !key.equals("") && key.equals(source[i])) return i;
			}
		} else {
			new IllegalArgumentException().printStackTrace();
		}
		
		return -1;
	}
}
