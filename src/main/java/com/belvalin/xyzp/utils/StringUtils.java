/*
 * Treats null, empty and whitespace-only strings alike as empty, using trim.
 */
package com.belvalin.xyzp.utils;

/**
 * 字符串判断
 */
public class StringUtils {

	/** null 或空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
