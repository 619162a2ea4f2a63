/*
 * Shows a company recruitment brochure in a WebView. It picks one of three page templates from the
 * "companysource" extra and passes the company id from the "id" extra plus the login state.
 * onCreate fixes the title, reads the extras, prefixes the web root to urlString, configures the
 * WebView and the "demo" bridge, then calls loadUrl, which runs htmlgoto. htmlgoto calls
 * checkIsLogin1 first; this sets mailmessage and, for a logged-in user, userid before either is
 * read into the URL. Images stay blocked until onPageFinished, and a progress dialog covers each
 * load.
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.Configuration;
import com.belvalin.xyzp.onkeyshare.ThreeShareUtil;
import com.belvalin.xyzp.quicknews.ManagApplication;

/**
 * 
 * 
 * 说明: 企业招聘简章 界面
 * 
 */
public class Zph_newqiyeActivity extends BaseActivity implements View.OnClickListener
{

	private WebView mWebView;

	private ImageView back;
	/**
	 * Static like the fair screen's header fields; here its text is set once in onCreate and never
	 * changed by the page.
	 */
	private static TextView title;
	private static ImageView share;

	Context mContext;

	// 企业ID
	private String zphID = "";

	// 当前页面对应的ID
	private String nowzphidhtmlString = "";

	// ////////////////////////////////////////////////////////////////////////////
	/** 是否已登录 0：未登录 1：已登录 */
	private String mailmessage = "";
	/** 用户ID */
	private String userid = "";
	/** 声明Handler */
	private Handler mHandler;

	/** 声明页面设置属性 */
	private WebSettings mWebSettings;

	/**
	 * Passed to loadUrl, but the page chosen depends only on companysource and the login state.
	 */
	private String fromString = "0";

	private String nowhtmlString = "0";// 当前网页类型，由网页回传
	
	/**
	 * Selects the template in htmlgoto: "1", "3" or anything else.
	 */
	private String companysource = "";//企业来源


	private String urlString = "/resource/zph_html5/ZPH1/ZPH/";
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zph_newnew);
		  
		back = (ImageView) findViewById(R.id.back_zphdetail);
		back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.zph_bar_title);
		title.setText("企业招聘简章 ");
		// 获取前台传过来的值

		Intent intent = getIntent();
		companysource = intent.getStringExtra("companysource");
		// Both extras are sent by Zph_newActivity's bridge htmlgoto. companysource is dereferenced
		// with equals in htmlgoto, so that extra must be present.
		zphID = intent.getStringExtra("id");
		
		urlString = Configuration.getWebUrl() + urlString;
		
			
		// //////////////////////////////////////////////////////

		// 从布局文件中获取WebView组件
		mWebView = (WebView) findViewById(R.id.webview_zphdetailnew);

		// 实例化Handler对象
		mHandler = new Handler();

		// 接着开始配置WebView
		// 加载网页的时候，使用当前WebView来响应，而不是默认打开浏览器
		
		//初始阻塞图片加载
		mWebView.getSettings().setBlockNetworkImage(true);

		
		mWebView.setWebViewClient(new WebViewClient() {
			
			         @Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						
						
						// Paired with removeProgressDialog in onPageFinished.
						showProgressDialog("数据加载中");
					}
			
			
			// Every navigation goes to openUrl, so the WebView never follows a link by itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openUrl(view, url);
				return true;
					}
				
				
				
		          @Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				String errorHtml = "Page NO FOUND！";
		        // Overwrites the current document's body with a fixed message through a
		        // javascript: URL.
		        view.loadUrl("javascript:document.body.innerHTML=\"" + errorHtml + "\"");
			}

		          @Override
		         public void onPageFinished(WebView view, String url) {
		        	removeProgressDialog();
		        	// Releases the image block set before loading, so images fetch after the text.
		        	mWebView.getSettings().setBlockNetworkImage(false);
		         }
		});

		// 开始设置WebView属性
		mWebSettings = mWebView.getSettings();
		// 启用JavaScript
		mWebSettings.setJavaScriptEnabled(true);
		// Only the on-screen buttons are hidden; pinch zoom still works because built-in zoom is
		// enabled below.
		mWebSettings.setDisplayZoomControls(false);//屏蔽缩放按钮
		// 设置webview缓存属性
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		    // 开启DOM storage API功能
			mWebSettings.setDomStorageEnabled(true);
			// 启用内置缩放控件
			mWebSettings.setBuiltInZoomControls(true);
			mWebSettings.setLightTouchEnabled(true);
			// 是否支持缩放
			mWebSettings.setSupportZoom(true);
			// With overview mode, the page is laid out at its declared width and first shown
			// zoomed out to fit.
			mWebSettings.setUseWideViewPort(true);
			mWebSettings.setLoadWithOverviewMode(true);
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

			public void fun1FromAndroid(String name) {
				Toast.makeText(mContxt, name, Toast.LENGTH_LONG).show();
			}

			public void fun2(String name) {
				Toast.makeText(mContxt, "fun2:" + name, Toast.LENGTH_SHORT)
						.show();
			}

			@JavascriptInterface
			public void fenxiang(String name) {
				// The share text is fixed; the page's argument does not change it.
				ThreeShareUtil.shareContent(Zph_newqiyeActivity.this,"渝才通官方向您分享了招聘会，请下载安装了解详情",null);
			}
			@JavascriptInterface
			public void companyIdToJava(String result) {
				
				 // Opens the company home screen with the id from the page as the "id" extra.
				 Intent intent = new Intent(Zph_newqiyeActivity.this, CompanyhomeActivity.class);
				  intent.putExtra("id",result);
				  startActivity(intent);
			}
			
			@JavascriptInterface
			public void htmlgototype(String result) {
				// Only records the type; unlike the fair screen, the title is not changed.
				Zph_newqiyeActivity.this.nowhtmlString = result;
			}
			
			@JavascriptInterface
			public void htmlgototypewihtzphid(String result,String zphid) {
				Zph_newqiyeActivity.this.nowhtmlString = result;
				// Both values are written from the bridge call and read only on the Java side.
				Zph_newqiyeActivity.this.nowzphidhtmlString = zphid;
			}
			
			@JavascriptInterface
			public void htmlgoto(String companysource, String id) {
				// Opens ZphqiyeActivity, not this class, with the same two extras this screen
				// received.
				Intent intent = new Intent(Zph_newqiyeActivity.this, ZphqiyeActivity.class);
				intent.putExtra("id",id);
				intent.putExtra("companysource",companysource);
				startActivity(intent);
			}

			@JavascriptInterface
			public void finishActivity() {
				// Closes the screen without setting a result.
				Zph_newqiyeActivity.this.finish();
			}
	
		}

		mWebView.addJavascriptInterface(new JavaScriptObject(mContext), "demo");
		
		// Starts as the company id from the intent; the page may replace it.
		nowzphidhtmlString = zphID;
		//判断是否登录
		// 接着调用WebView的loadUrl方法打开网页
		loadUrl(fromString);

	}
	
	
	
 /**
  * 加载网页
  * 
  */
 public void loadUrl(String type){
	 // Does nothing if the WebView is not bound; otherwise it loads through htmlgoto, shows the
	 // dialog and calls reload.
	 if (mWebView != null) {
	 	htmlgoto(type);
         showProgressDialog("数据加载中");
         mWebView.reload();
	 	}
 }
 
 
	/**
	 * Example: a logged-in user, companysource "3" and id 42 give
	 * job_training_representative_company_new.html?companyid=42&mailmessage=1&userid= followed by
	 * the user's original id, then &shouye=1&devicesource=android. Logged out, the same company
	 * gets mailmessage=0, no userid and shouye=0.
	 */
	private void htmlgoto(String type) {
		//判断是否登录
			if (checkIsLogin1()) {
				// "1" loads job_training_new.html, "3" loads
				// job_training_representative_company_new.html, and any other value loads
				// job_training_representative_new.html.
				if(companysource.equals("1")){
					//员工招录
					mWebView.loadUrl(urlString+"job_training_new.html?companyid="+zphID+"&mailmessage="+mailmessage+"&userid="+userid+"&shouye=1&devicesource=android");
				}else if(companysource.equals("3")){
					//面向社会及高校劳务招聘
					mWebView.loadUrl(urlString+"job_training_representative_company_new.html?companyid="+zphID+"&mailmessage="+mailmessage+"&userid="+userid+"&shouye=1&devicesource=android");
				}else{
					mWebView.loadUrl(urlString+"job_training_representative_new.html?companyid="+zphID+"&mailmessage="+mailmessage+"&userid="+userid+"&shouye=1&devicesource=android");
				}
			} else {
				// Logged-out URLs omit userid and send shouye=0 instead of 1.
				if(companysource.equals("1")){
					//员工招录
					mWebView.loadUrl(urlString+"job_training_new.html?companyid="+zphID+"&mailmessage="+mailmessage+"&shouye=0&devicesource=android");
				}else if(companysource.equals("3")){
					//面向社会及高校劳务招聘
					mWebView.loadUrl(urlString+"job_training_representative_company_new.html?companyid="+zphID+"&mailmessage="+mailmessage+"&shouye=0&devicesource=android");
				}else{
					mWebView.loadUrl(urlString+"job_training_representative_new.html?companyid="+zphID+"&mailmessage="+mailmessage+"&shouye=0&devicesource=android");
				}
			}
	}

	/**
	 * Logged out means a null user, or a null or empty id; mailmessage is set to "0" or "1" for
	 * htmlgoto.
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
			// Only set on success; after a logout userid keeps its old value, but the logged-out
			// URLs do not send it.
			userid = ManagApplication.getUser_2().getUserIdOriginal();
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

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.zph_share:
			//分享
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
