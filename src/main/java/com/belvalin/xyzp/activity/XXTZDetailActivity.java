/*
 * Shows one notice whose title, date and HTML body arrive as intent extras. onCreate reads the
 * extras and wraps the body in an html/body page. initView fills the two text views and loads that
 * page into the web view with zoom enabled and caching off.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.view.HProgressWebView;

public class XXTZDetailActivity extends BaseActivity{
	private HProgressWebView content = null;
	private Intent getIntent = null;
	private String titleHead = "" ;
	private String title = "" ;
	private String date = "" ;	
	private String contentVal = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_xxtz_detail);
		getIntent = getIntent();
		getIntent.getStringExtra("id") ;
		// titleHead defaults to "". XXTZActivity passes none, so the layout's own header text
		// stays in that case.
		titleHead = getIntent.getStringExtra("titleHead") == null?"" : getIntent.getStringExtra("titleHead") ;
		title = getIntent.getStringExtra("title") ;
		date = getIntent.getStringExtra("date") ;
		
		contentVal = getIntent.getStringExtra("content") ;
		// Wraps the body so that an HTML fragment renders as a full document.
		contentVal = "<html><body>" + contentVal +"</body></html>";
		initView();
	}
	

	private void initView(){
		TextView titleText = (TextView) findViewById(R.id.text) ;
		if(titleHead != null && !"".equals(titleHead)){
			titleText.setText(titleHead) ;
		}
		content = (HProgressWebView) findViewById(R.id.content_xz_xxtz_detail) ;
		// 支持缩放，不使用缓存
		WebSettings mWebSettings = content.getSettings();  
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSupportZoom(true);  
		// LOAD_NO_CACHE makes the web view fetch any resources the body references instead of
		// using cached copies.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		ImageView back = (ImageView) findViewById(R.id.imageBack) ;
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		TextView titleTV = (TextView) findViewById(R.id.detail_title);
		titleTV.setText(title);
		TextView timeTV = (TextView) findViewById(R.id.detail_time);
		timeTV.setText(date);
		content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// With a null base URL, relative links in the body have no base page to resolve against.
		content.loadDataWithBaseURL(null, this.contentVal, "text/html", "UTF-8",null);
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
