package com.belvalin.xyzp.image;

/**
 * 字符串判断
 */
public class StringUtils {

	/** 非 null 且长度大于 0 */
	public static boolean hasLength(String str) {
		// Whitespace counts as length here, unlike utils.StringUtils.isEmpty, which trims.
		return str != null && str.length() > 0;
	}
}
