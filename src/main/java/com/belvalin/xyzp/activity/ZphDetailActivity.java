/*
 * Shows a job-fair detail page in a WebView and exposes a JavaScript bridge named "demo" through
 * which the page can share, close the screen, open a company home page and register push tags.
 * onCreate reads the fair id from the intent, configures the WebView, installs the bridge and
 * loads a URL built from the web base URL. checkIsLogin runs while that URL is chosen and
 * overwrites mailmessage with "1" or "0". Links with the same scheme, host and port as the base
 * stay in the WebView, and others go to an ACTION_VIEW intent.
 */
package com.belvalin.xyzp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.bean.Configuration;
import com.belvalin.xyzp.onkeyshare.ThreeShareUtil;
import com.belvalin.xyzp.quicknews.ManagApplication;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** h5招聘会详情 */
public class ZphDetailActivity extends Activity {
	private static String TAG = ZphlistNewActivity.class.getName();	
	private WebView mWebView;
	private Handler mHandler;
	private WebSettings mWebSettings;
	Context mContext;
	private String zphID = "";
	private String mailmessage="";
	private String userid ="";
	/**
	 * A relative path that onCreate prefixes with Configuration.getWebUrl(); the page file name
	 * and query are appended when loading.
	 */
	private String urlString= "/resource/zph_html5/ZPH/HTML/";


	@Override
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zph_zphlistview);
		urlString = Configuration.getWebUrl()+urlString;
		Intent intent = getIntent();
		zphID = intent.getStringExtra("zphid");
		mailmessage = intent.getStringExtra("mailmessage");
		mWebView = (WebView) findViewById(R.id.webview_zphlist);
		mHandler = new Handler();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Same-site links load in this WebView, and any other URL is offered to the
				// system; if no app handles it, the ActivityNotFoundException is only logged.
				if (isWebSiteUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Returning true means the WebView never loads the URL on its own; same-site pages
				// load only through the explicit loadUrl above.
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error stops the page from loading further.
				view.stopLoading();
			}
		});
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setSupportZoom(true);
		mWebView.setHapticFeedbackEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient() {});
		class JavaScriptObject { 
	        Context mContxt; 
	        public JavaScriptObject(Context c) { 
	                mContxt = c; 
	        } 
	        public void fun1FromAndroid(String toast) {
	            
	        } 
	        @SuppressWarnings("static-access")
			@JavascriptInterface
	        public void fenxiang(String value){
				ThreeShareUtil.shareContent(ZphDetailActivity.this, "渝才通官方向您分享了招聘会，请点击下载了解详情", null);
	        }
	        //实现JS网页返回
	        @JavascriptInterface
	        public void finishActivity(){
	        	ZphDetailActivity.this.finish();       	
	        }
	        //跳转到公司主页
			@JavascriptInterface
	        public void companyIdToJava(String value){
	            startActivity(new Intent(ZphDetailActivity.this, CompanyhomeActivity.class).putExtra("id", value));
	        }
	        @JavascriptInterface
	        public void ZPHPushtoAndroid(String value){
	        	 try {
						JSONObject jsonObj = new JSONObject(value);					
						JSONObject object = jsonObj.optJSONObject("object");
						Set<String> tagSet = new HashSet<String>();
						JSONArray j = object.optJSONArray("idList");
						for(int i=0;i<j.length();i++){
							String obj = j.optJSONObject(i).optString("objectid");
							tagSet.add(obj);
						}
					
					JPushInterface.setTags(ZphDetailActivity.this, tagSet, new TagAliasCallback() {
						
						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							// A result code of 0 means the tags were set; other codes are ignored.
							if(arg0 == 0){
								System.out.println(arg1+"别名初始化成功");
							}
							
						}
					});
								
					} catch (Exception e) {
						e.printStackTrace();
					}
	        
	        }

		} 
		// Only methods marked @JavascriptInterface can be called from the page as demo.<name> on
		// API 17 and later.
		mWebView.addJavascriptInterface(new JavaScriptObject(mContext), "demo");
		String userId = ManagApplication.getUser_2().getUserIdOriginal();
		
		// checkIsLogin sets mailmessage before the URL is built, so the page receives "1" when
		// logged in and "0" otherwise, and the intent's value is discarded.
		if(checkIsLogin()) {
			mWebView.loadUrl(urlString+"JobFairweb.html?fieldrecruitmentid="+zphID+"&mailmessage="+mailmessage+"&userid="+ManagApplication.getUser_2().getUserIdOriginal()+"&shouye=1&devicesource=android");
		} else {
			mWebView.loadUrl(urlString+"JobFairweb.html?fieldrecruitmentid="+zphID+"&mailmessage="+mailmessage+"&shouye=1&devicesource=android");
		}

	}
	
	/** 判断链接是否属于本站点 */
	private boolean isWebSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(Configuration.getWebUrl());
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getPort() == target.getPort();
	}

	/** 判断用户是否登陆 */
	private boolean checkIsLogin() {
		boolean result = false;
		// The user counts as logged in only when the user object exists and its userId is non-null
		// and non-empty.
		if( ManagApplication.getUser_2() != null
				&& (ManagApplication.getUser_2().getUserId() != null && !"".equals(ManagApplication.getUser_2().getUserId()))) {
			result = true;
			mailmessage = "1";
		} else {
			result = false;
			mailmessage = "0";
		}
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
