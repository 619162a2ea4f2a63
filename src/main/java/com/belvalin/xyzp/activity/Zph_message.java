/*
 * Shows a company message page in a WebView. The page is loaded from the configured web root, with
 * the company id from the "id" extra and the login state as query parameters. checkIsLogin picks
 * which URL is built and sets mailmessage as a side effect, so it runs before the URL string is
 * assembled. Every link goes through openUrl. The page closes the screen through the "demo"
 * bridge's finishActivity, which returns RESULT_OK; the Back key returns result code 1 instead,
 * and both paths put "result"="1".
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
import android.view.KeyEvent;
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

public class Zph_message extends Activity
{
	/**
	 * Holds the name of ZphlistNewActivity, not of this class, so any log tagged with it reads as
	 * coming from that screen.
	 */
	private static String TAG = ZphlistNewActivity.class.getName();

	private WebView mWebView;

	Context mContext;

	private String zphID = "";

	// ////////////////////////////////////////////////////////////////////////////
	/** 是否已登录 0：未登录 1：已登录 */
	private String mailmessage= "0";
	
	private String userid= "";
	
	private String companysource= "";
	
	/** 声明Handler */
	private Handler mHandler;

	/** 声明页面设置属性 */
	private WebSettings mWebSettings;

	/**
	 * Relative path under the web root; onCreate prefixes Configuration.getWebUrl() once, and page
	 * names are appended after that.
	 */
	private String urlString="/resource/zph_html5/ZPH/";
	
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zph_qiye_detail);

		urlString = Configuration.getWebUrl() + urlString;

		// 获取前台传过来的值
		Intent intent = getIntent();
		zphID = intent.getStringExtra("id");
		// Overwritten by checkIsLogin before any URL reads it.
		mailmessage = "1";
		companysource = intent.getStringExtra("companysource");;
		
		// //////////////////////////////////////////////////////

		// 从布局文件中获取WebView组件
		mWebView = (WebView) findViewById(R.id.webview_zphqitedetail);
		mContext = getApplicationContext();

		// 实例化Handler对象
		mHandler = new Handler();

		// 接着开始配置WebView
		// 加载网页的时候，使用当前WebView来响应，而不是默认打开浏览器

		mWebView.setWebViewClient(new WebViewClient() {
			// Returning true means the WebView never follows a link by itself; openUrl either
			// loads it here or hands it off.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openUrl(view, url);
				return true;
			}
		});

		// 开始设置WebView属性
		mWebSettings = mWebView.getSettings();
		// 启用JavaScript
		mWebSettings.setJavaScriptEnabled(true);
		// 启用内置缩放控件
		mWebSettings.setBuiltInZoomControls(true);
		// 是否支持缩放
		mWebSettings.setSupportZoom(true);
		mWebView.setHapticFeedbackEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
		});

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
			
			
			
		    /**
		     * Called by page script to close the screen; RESULT_OK (-1) lets the caller tell this
		     * path apart from the Back key, which sends code 1.
		     */
		    @JavascriptInterface
			public void finishActivity() {

				final Intent intent = new Intent();         

				intent.putExtra("result", "1");  
				// RESULT_OK（-1）表示操作成功，将结果返回上一页面
				Zph_message.this.setResult(RESULT_OK, intent);

			    finish();
			}
			
		}


		// Page script reaches this object as window "demo", the same name the two job-fair screens
		// use.
		mWebView.addJavascriptInterface(new JavaScriptObject(mContext), "demo");


		// 接着调用WebView的loadUrl方法打开网页
		//判断是否登录
		if(checkIsLogin()){
			// The condition is evaluated first, so mailmessage is already "1" or "0" when this
			// concatenation reads it; userid is only sent for a logged-in user.
			mWebView.loadUrl(urlString+"company_message.html?companyID="+zphID+"&mailmessage="+mailmessage+"&userid="+ManagApplication.getUser_2().getUserIdOriginal()+"&shouye=1&devicesource=android");
		}else{
			mWebView.loadUrl(urlString+"company_message.html?companyID="+zphID+"&mailmessage="+mailmessage+"&shouye=1&devicesource=android");
		}
	}


	/**
	 * A missing user, a null id or an empty id all count as logged out; the outcome is also
	 * written to mailmessage as "0" or "1" for the URL builder.
	 */
	private boolean checkIsLogin() {
		boolean isLogin = false;
		if (ManagApplication.getUser_2() == null
				|| ManagApplication.getUser_2().getUserId() == null
				|| "".equals(ManagApplication.getUser_2().getUserId())) {
			isLogin = false;
			mailmessage = "0";
		} else {
			isLogin = true;
			mailmessage = "1";
		}

		return isLogin;
	}

	private void openUrl(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String webHost = Uri.parse(Configuration.getWebUrl()).getHost();
		// The host comparison ignores case; a URL with no host goes to the external branch.
		if (uri.getHost() != null && uri.getHost().equalsIgnoreCase(webHost)) {
			view.loadUrl(url);
			return;
		}
		try {
			// If no app can open the link, the exception is swallowed and the page stays as it
			// was.
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// 无可处理该链接的应用
		}
	}
	
	// umeng
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can time the session.
		MobclickAgent.onResume(this);
	}

	// umeng
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-up of a press (repeat count 0) finishes the screen; super.onKeyUp
			// still runs afterwards.
			if (event.getRepeatCount() ==0) {  
			    String RESULT="1";  
			    Intent intent = new Intent(); 
                intent.putExtra("result", RESULT);
                this.setResult(1, intent);
			    finish();
			}
			break;
		default:
			break;

		}
		return super.onKeyUp(keyCode, event);
	}
}
