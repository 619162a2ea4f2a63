/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.belvalin.xyzp.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Util {

	/** 32位小写十六进制 MD5（UTF-8） */
	public static String MD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Masking with 0xff stops sign extension, so byte -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including null input, returns null.
			return null;
		}
	}
}
