package com.belvalin.xyzp.bean;

/**
 * 服务器地址与下载地址，全应用共用
 */
public class Configuration {
	private static String webUrl = "";
	private static String downloadUrl = "";

	public static String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String url) {
		webUrl = url;
	}

	public void setDownloadUrl(String url) {
		downloadUrl = url;
	}
}
