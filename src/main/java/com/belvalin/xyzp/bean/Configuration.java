/*
 * Keeps the server base URL in a static field, so setting it through any instance changes the
 * value for the whole app.
 */
package com.belvalin.xyzp.bean;

/**
 * 服务器地址，全应用共用
 */
public class Configuration {
	private static String webUrl = "";

	public static String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String url) {
		webUrl = url;
	}

	public void setDownloadUrl(String url) {
		// 下载地址由 UpdateManager 直接使用，这里不保存
	}
}
