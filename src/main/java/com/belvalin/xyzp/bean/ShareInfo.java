/*
 * Keeps the shared download-page URL in a static field that every instance's setter overwrites for
 * the whole app.
 */
package com.belvalin.xyzp.bean;

/**
 * 分享用的下载页地址，全应用共用
 */
public class ShareInfo {
	private static String urlString = "";

	public static String getUrlString() {
		return urlString;
	}

	public void setUrlString(String url) {
		urlString = url;
	}
}
