/*
 * Shows a job-fair detail page in a WebView and lets page script drive the title bar, sharing and
 * navigation. onCreate binds the header views and shows the detail header through setUI("2"). It
 * then builds the page URL from the "zphid" extra and the login state, and starts loading through
 * loadUrl, which calls htmlgoto. Network images stay blocked until onPageFinished, and a progress
 * dialog covers each load. title and share are static so that static setUI can reach them from the
 * bridge's UI-thread callback.
 */
package com.belvalin.xyzp.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.Configuration;
import com.belvalin.xyzp.onkeyshare.ThreeShareUtil;
import com.belvalin.xyzp.quicknews.ManagApplication;

/**
 * 
 * 
 * 说明:招聘会详情页面
 * 
 */
public class Zph_newActivity extends BaseActivity implements View.OnClickListener
{

	private WebView mWebView;

	private ImageView back;
	/**
	 * Static, so it holds the view of the most recently created instance; it must be bound in
	 * onCreate before setUI runs.
	 */
	private static ImageView share;
	private static TextView title;

	Context mContext;

	// 招聘会ID
	private String zphID = "";

	// 当前页面对应的招聘会ID
	private String nowzphidhtmlString = "";

	// ////////////////////////////////////////////////////////////////////////////
	/** 是否已登录 0：未登录 1：已登录 */
	private String mailmessage = "";

	/** 声明Handler */
	private Handler mHandler;

	/** 声明页面设置属性 */
	private WebSettings mWebSettings;

	private String fromString = "0";// 页面类型，2 为招聘会详情

	/**
	 * Written by the page through htmlgototype and htmlgototypewihtzphid; the Java side only
	 * stores it.
	 */
	private String nowhtmlString = "0";// 当前网页类型，由网页回传

	private String urlString = "/resource/zph_html5/ZPH1/ZPH/";

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zph_qiye_detailnew);
		  
		back = (ImageView) findViewById(R.id.back_zphdetail);
		back.setOnClickListener(this);
		
		share = (ImageView)findViewById(R.id.zph_share);
		share.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.zph_bar_title);
		// 获取前台传过来的值

		Intent intent = getIntent();
		
		// "2" selects the job-fair detail header; setUI must follow the binding of title and share
		// above, or it would dereference null.
		fromString = "2";
		setUI(fromString);
		
		zphID = intent.getStringExtra("zphid");
		// Prefixed once here, so htmlgoto appends page names to the full base URL.
		urlString = Configuration.getWebUrl() + urlString;

		// //////////////////////////////////////////////////////

		// 从布局文件中获取WebView组件
		mWebView = (WebView) findViewById(R.id.webview_zphdetailnew);

		// 实例化Handler对象
		mHandler = new Handler();

		// 接着开始配置WebView
		// 加载网页的时候，使用当前WebView来响应，而不是默认打开浏览器
		
		// 初始阻塞图片加载，页面加载完成后再放开
		mWebView.getSettings().setBlockNetworkImage(true);

		
		// Image blocking was switched on just above, before any load starts; onPageFinished in
		// this client switches it off.
		mWebView.setWebViewClient(new WebViewClient() {
			
			         @Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						
						
						// Paired with removeProgressDialog in onPageFinished.
						showProgressDialog("数据加载中");
					}
			
			
			// Every navigation goes to openUrl: same-host links load in this WebView, others are
			// offered to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openUrl(view, url);
				return true;
					}
				
				
				
		          @Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				String errorHtml = "Page NO FOUND！";
		        // Replaces the current document's body with a fixed message by running a
		        // javascript: URL, instead of loading a separate error page.
		        view.loadUrl("javascript:document.body.innerHTML=\"" + errorHtml + "\"");
			}

		          @Override
		         public void onPageFinished(WebView view, String url) {
		        	removeProgressDialog();
		        	// Lets images fetch only after the page text has loaded.
		        	mWebView.getSettings().setBlockNetworkImage(false);
		         }
		});

		// 开始设置WebView属性
		mWebSettings = mWebView.getSettings();
		// 启用JavaScript
		mWebSettings.setJavaScriptEnabled(true);
		// 启用内置缩放控件
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setLightTouchEnabled(true);
		// 是否支持缩放
		mWebSettings.setSupportZoom(true);
		// With overview mode below, the page is laid out at its declared width and first shown
		// zoomed out to fit the screen.
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		// Hides the on-screen zoom buttons while pinch zoom stays on through the built-in zoom
		// controls.
		mWebSettings.setDisplayZoomControls(false);
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启DOM storage API功能
		mWebSettings.setDomStorageEnabled(true);
		mWebView.setHapticFeedbackEnabled(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});

		class JavaScriptObject {
			Context mContxt;

			public JavaScriptObject(Context mContxt) {
				this.mContxt = mContxt;
			}
			@JavascriptInterface
			public void fenxiang(String name) {
				// The shared text is fixed; the page's argument does not change it.
				ThreeShareUtil.shareContent(Zph_newActivity.this,"官方向您分享了招聘会，请下载安装了解详情",null);
			}
			
			@JavascriptInterface
			public void companyIdToJava(String result) {
				
				  // Opens the company home screen with the id the page passes, as the "id" extra.
				  Intent intent = new Intent(Zph_newActivity.this,
				  CompanyhomeActivity.class);
				  intent.putExtra("id",result);
				  startActivity(intent);
				 
			}
			
			@JavascriptInterface
			public void htmlgototype(final String result) {
				// Stored immediately, before the header change is posted, so later reads see the
				// new type even if the title has not redrawn yet.
				nowhtmlString = result;
				// 改变标题，网页回调不在主线程，需切回主线程
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// For example "2" restores the detail title with share shown, and any
						// other value such as "1" shows the brochure title and hides share.
						setUI(result);
					}
				});
			}
			
			@JavascriptInterface
			public void htmlgototypewihtzphid(String result,String zphid) {
				// Unlike htmlgototype, this records the type and fair id without touching the
				// header.
				nowhtmlString = result;
				nowzphidhtmlString = zphid;
			}
			
			@JavascriptInterface
			public void htmlgoto(String companysource, String id) {
				// Sends "id" and "companysource", the two extras Zph_newqiyeActivity reads to
				// choose its page.
				Intent intent = new Intent(Zph_newActivity.this, Zph_newqiyeActivity.class);
				intent.putExtra("id",id);
				intent.putExtra("companysource",companysource);
				startActivity(intent);
			}
			
			@JavascriptInterface
			public void finishActivity() {
				// Closes the screen without setting a result.
				Zph_newActivity.this.finish();

			}
			
		}

		mWebView.addJavascriptInterface(new JavaScriptObject(mContext), "demo");
		// Starts as the fair id from the intent; the page may replace it through
		// htmlgototypewihtzphid.
		nowzphidhtmlString = zphID;
		
		//判断是否登录
		// 接着调用WebView的loadUrl方法打开网页
		loadUrl(fromString);

	}
	
	
	
	/**
	 * Builds the JobFairweb_new.html URL; the type argument does not change it. The login check
	 * runs first, so mailmessage is current, and userid is added only for a logged-in user.
	 */
	private void htmlgoto(String type) {
			if (checkIsLogin1()) {
				mWebView.loadUrl(urlString+"JobFairweb_new.html?fieldrecruitmentid="+zphID+"&mailmessage="+mailmessage+"&userid="+ManagApplication.getUser_2().getUserIdOriginal()+"&shouye=1&devicesource=android");
			} else {
				mWebView.loadUrl(urlString+"JobFairweb_new.html?fieldrecruitmentid="+zphID+"&mailmessage="+mailmessage+"&shouye=1&devicesource=android");
			}
	}

	 /**
	  * 加载网页
	  * 
	  */
	 public void loadUrl(String type){
		 // Does nothing if the WebView is not bound. Otherwise htmlgoto starts the load, the
		 // dialog is shown, and reload is called.
		 if (mWebView != null) {
		 	htmlgoto(type);
	         showProgressDialog("数据加载中");
	         mWebView.reload();
		 	}
	 }

	/**
	 * Same rule as the other screens: a null user, or a null or empty id, means logged out.
	 * mailmessage is set to "0" or "1" as a side effect that htmlgoto reads.
	 */
	private boolean checkIsLogin1() {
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
		// The host comparison ignores case; a URL with no host is offered to another app.
		if (uri.getHost() != null && uri.getHost().equalsIgnoreCase(webHost)) {
			view.loadUrl(url);
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// 无可处理该链接的应用
		}
	}
	
	public static void setUI(String type){
		// type must be non-null, since equals is called on it; only "2" selects the detail header.
		if (type.equals("2")) {
			// 标题
			title.setText("招聘会详情 ");
			share.setVisibility(View.VISIBLE);
		}else{
			title.setText("招聘简章");
			share.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		
		case R.id.zph_share://分享
			// Shares the same fixed text as the bridge's fenxiang, with this activity as the
			// context.
			ThreeShareUtil.shareContent(this,"渝才通官方向您分享了招聘会，请下载安装了解详情",null);
			break;
			case R.id.back_zphdetail:
				//返回
				finish();
				break;

			default:
				break;
		}
	}
	
	// umeng
	public void onResume() {
		super.onResume();
		// Paired with onPause for analytics session timing.
		MobclickAgent.onResume(this);
	}

	// umeng
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
