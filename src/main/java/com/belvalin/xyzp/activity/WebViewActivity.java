/*
 * Shows a titled web page from the intent's "url" extra, or renders the "description" extra as
 * inline HTML when no url is given.
 */
package com.belvalin.xyzp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.utils.StringUtils;
import com.belvalin.xyzp.view.HProgressWebView;

public class WebViewActivity extends BaseActivity {

	HProgressWebView content;
	String titile;
	String url, description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_webview);

		initData();
		initView();
	}

	/**
	 * Reads all three extras before initView uses them; an absent extra leaves its field null.
	 */
	private void initData() {
		titile = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		description = getIntent().getStringExtra("description");
	}

	private void initView() {
		content = (HProgressWebView) findViewById(R.id.content);

		WebSettings mWebSettings = content.getSettings();
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSupportZoom(true);
		// Pages skip the cache and are loaded from the network.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		ImageView back = (ImageView) findViewById(R.id.xz_return);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
		TextView headTitle = (TextView) findViewById(R.id.title_name);
		headTitle.setText(titile);
		content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		aboutMeFun();
	}

	/**
	 * A non-empty url takes priority. With no url, description is rendered as UTF-8 HTML with no
	 * base URL. When both are empty, loadUrl is still called with the empty url.
	 */
	private void aboutMeFun() {
		if (StringUtils.isEmpty(url)) {
			if (!StringUtils.isEmpty(description)) {
				content.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
			} else {
				content.loadUrl(url);
			}
		} else {
			content.loadUrl(url);
		}
	}

}
