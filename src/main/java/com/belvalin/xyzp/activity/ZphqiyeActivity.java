/*
 * Shows one company's page for a recruitment fair in a WebView. The page is one of three HTML
 * files under the web root, picked by the companysource extra. The id extra, a login flag and,
 * when logged in, the user id go in as query parameters. checkIsLogin must run before the URL is
 * built because it sets mailmessage. Script in the page calls back through the object named demo
 * to close this screen or open a company home page.
 */
package com.belvalin.xyzp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.bean.Configuration;
import com.belvalin.xyzp.quicknews.ManagApplication;

public class ZphqiyeActivity extends Activity {

	private static String TAG = ZphlistNewActivity.class.getName();
	private String zphID = "";
	private String mailmessage = "0";
	private String userid="";
	private String companysource="";
	private String companyID="";
	/** 设置WebView */
	private WebView mWebView;
	private WebSettings mWebSettings;
	private Handler mHandler;
	Context mContext;
	/**
	 * Relative path; onCreate prefixes Configuration.getWebUrl() to it once.
	 */
	private String urlString = "/resource/zph_html5/ZPH/";

	@Override
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zph_qiye_detail);
		
		// Cookie sync starts and session cookies are removed before any load, so the page opens
		// without earlier session cookies.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		urlString = Configuration.getWebUrl() + urlString;
		Intent intent = getIntent();
		zphID = intent.getStringExtra("id");
		userid=ManagApplication.getUser_2().getUserIdOriginal();
		companysource=intent.getStringExtra("companysource");
		
		mWebView = (WebView) findViewById(R.id.webview_zphqitedetail);
		// Cache and history are cleared so each visit fetches the page fresh.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mHandler = new Handler();
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true); // 支持缩放按钮
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setSupportZoom(true);

		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setHapticFeedbackEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// Page script reaches these methods as demo; on API 17 and later only methods marked
		// @JavascriptInterface are exposed.
		class JavaScriptObject {
			Context mContxt;

			public JavaScriptObject(Context mContxt) {
				this.mContxt = mContxt;
			}

			public void fun1FromAndroid(String name) {
				Toast.makeText(mContxt, name, Toast.LENGTH_LONG).show();
			}

			public void fun2(String name) {
				Toast.makeText(mContxt, "fun2:" + name, Toast.LENGTH_SHORT)
						.show();
			}

			@JavascriptInterface
			public void finishActivity() {
				ZphqiyeActivity.this.finish();
			}
			@JavascriptInterface
			public void companyIdToJava(String result) {
				companyID=result;
				startActivity(new Intent(ZphqiyeActivity.this,CompanyhomeActivity.class).putExtra("id", result));
			}
		}

		mWebView.addJavascriptInterface(new JavaScriptObject(mContext), "demo");
		
		// Source "1" loads job_training.html, "3" loads job_training_representative_company.html,
		// and any other value loads job_training_representative.html. Only the logged-in branch
		// adds userid; for example, a logged-in user with source "3" gets companyid,
		// mailmessage=1, userid, shouye=1 and devicesource=android.
		if(checkIsLogin()){
			if(companysource.equals("1")){
				mWebView.loadUrl(urlString
						+ "job_training.html?companyid="
						+ zphID+"&mailmessage="+mailmessage+"&userid="+userid+"&shouye=1&devicesource=android");	
			}else if(companysource.equals("3")){
				mWebView.loadUrl(urlString
						+ "job_training_representative_company.html?companyid="
						+ zphID+"&mailmessage="+mailmessage+"&userid="+userid+"&shouye=1&devicesource=android");	
			}
			else{
				mWebView.loadUrl(urlString
						+ "job_training_representative.html?companyid="
						+ zphID+"&mailmessage="+mailmessage+"&userid="+userid+"&shouye=1&devicesource=android");
			}
		}else{
			if(companysource.equals("1")){
				mWebView.loadUrl(urlString
						+ "job_training.html?companyid="
						+ zphID+"&mailmessage="+mailmessage+"&shouye=1&devicesource=android");
			}else if(companysource.equals("3")){
				mWebView.loadUrl(urlString
						+ "job_training_representative_company.html?companyid="
						+ zphID+"&mailmessage="+mailmessage+"&shouye=1&devicesource=android");	
			}
			else{
				mWebView.loadUrl(urlString
						+ "job_training_representative.html?companyid="
						+ zphID+"&mailmessage="+mailmessage+"&shouye=1&devicesource=android");
			}
			
		}

	}
	
	private void testMethod(WebView webView){
	    String call = "javascript:companyIdToJava()";
	    webView.loadUrl(call);
	}
	// 判断是否登录
		private boolean checkIsLogin() {
			// Counts as logged in only when the user object exists and its user id is non-empty.
			// As a side effect it sets mailmessage to "1" or "0" for the URL.
			boolean isLogin = false;
			if (ManagApplication.getUser_2() != null) {
				if (ManagApplication.getUser_2().getUserId() != null && !"".equals(ManagApplication.getUser_2().getUserId())) {
					isLogin = true;
					mailmessage = "1";	
				} else {
					mailmessage = "0";
					isLogin = false;
				}
			} else {
				mailmessage = "0";
			}
			return isLogin;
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
