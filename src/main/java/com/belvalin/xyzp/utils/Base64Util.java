/*
 * Converts strings to and from Base64 text over their UTF-8 bytes using Android's Base64 with
 * DEFAULT flags, so encoded output contains line breaks. The password variant first passes the
 * input through MD5Util.MD5, then Base64-encodes that result's UTF-8 bytes.
 */
package com.belvalin.xyzp.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * base64编码与解码
 *
 */
public class Base64Util {

    /**
     * base64编码
     */
    public static String encodeString(String valuesString) {
        byte[] srtbyte = null;
        try {
            srtbyte = valuesString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(srtbyte, Base64.DEFAULT);
    }

    /**
     * 密码先MD5再base64编码
     */
    public static String encodePwdString(String pwdString) {
        String s = MD5Util.MD5(pwdString);//MD5加密
        byte[] srtbyte = null;
        try {
            srtbyte = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(srtbyte, Base64.DEFAULT);
    }

    /**
     * base64解码
     */
    public static String decodeString(String valuesString) {
        // DEFAULT decoding accepts input with or without line breaks; malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        byte[] srtbyte = Base64.decode(valuesString, Base64.DEFAULT);
        try {
            valuesString = new String(srtbyte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return valuesString;
    }
}
