/*
 * Application class that keeps the current user and internship status in static fields and builds
 * request URLs by putting the configured server base in front of each path. onCreate records the
 * instance and sets up the image loader once, before any screen loads images.
 */
package com.belvalin.xyzp.quicknews;

import android.app.Application;
import android.content.Context;

import com.belvalin.xyzp.bean.Configuration;
import com.belvalin.xyzp.bean.User;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：保存登录用户，向服务器发请求
 */
public class ManagApplication extends Application {
	private static ManagApplication app;
	private static User user = new User("", "", "", "", "", "", "", "", "");// 未登录：各项为空（详情页等直接读它）
	/** 实习状态，"1" 可以申请实习岗位 */
	private static String sxstutaString = "1";

	@Override
	public void onCreate() {
		super.onCreate();
		// getApp returns null until this line runs, so code that runs before onCreate sees no
		// instance.
		app = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ManagApplication getApp() {
		return app;
	}

	/** 当前登录用户，未登录时各项为空 */
	public static User getUser_2() {
		return user;
	}

	public static void setUser(User u) {
		user = u;
	}

	public static String getSxstutaString() {
		return sxstutaString;
	}

	public static void setSxstutaString(String s) {
		sxstutaString = s;
	}

	/** POST 请求 */
	public void getPost(Context context, String path, RequestParams params, AndroidCallBack.HttpCallback callback) {
		// The base URL is read at call time, so it must be set through Configuration before the
		// first request; this method and the GET variant below differ only in HTTP method.
		AndroidCallBack.post(context, Configuration.getWebUrl() + path, params, callback);
	}

	/** GET 请求（首页等查询数据） */
	public void getshoyeChanpinFun(Context context, String path, RequestParams params, AndroidCallBack.HttpCallback callback) {
		AndroidCallBack.get(context, Configuration.getWebUrl() + path, params, callback);
	}

	/** 用户服务条款页 */
	public String getUserAgreementUrl() {
		// Uses the same base-URL prefix as requests, so the page follows whatever server is
		// configured.
		return Configuration.getWebUrl() + "/resource/agreement.html";
	}
}
