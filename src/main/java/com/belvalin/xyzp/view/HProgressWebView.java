/*
 * Adds a child progress bar to the WebView and drives it from page-load progress, hiding the bar
 * once loading reaches 100.
 */
package com.belvalin.xyzp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带横向加载进度条的WebView
 */
@SuppressWarnings("deprecation")
public class HProgressWebView extends WebView {
	private ProgressBar progressbar;

	public HProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The height is 3 dp converted to pixels, e.g. 6 px at density 2; AbsoluteLayout params
		// place the bar at 0,0, since WebView lays out its children as an AbsoluteLayout.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density), 0, 0));
		addView(progressbar);
		setWebViewClient(new WebViewClient()); // 链接在本页内打开
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value below 100 shows the bar again, so a new page load makes it reappear.
				progressbar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
				progressbar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
