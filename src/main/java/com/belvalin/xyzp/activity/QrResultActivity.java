/*
 * Shows the text of a scanned QR code, passed in the "result" extra. An http or https address is
 * loaded as a web page, and anything else is shown as plain text in the same WebView.
 */
package com.belvalin.xyzp.activity;

import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;

/**
 * 二维码扫描结果：MainActivity 转来扫描页的结果 "result"，是网址就打开，否则显示文字
 */
public class QrResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zph_qrresult);
		String result = getIntent().getStringExtra("result");
		WebView webview_qrresult = (WebView) findViewById(R.id.webview_qrresult);
		if (URLUtil.isNetworkUrl(result)) {
			// 页内链接留在本页打开
			webview_qrresult.setWebViewClient(new WebViewClient());
			webview_qrresult.loadUrl(result);
		} else {
			// The text/plain MIME type makes the WebView show the content literally instead of
			// reading it as HTML.
			webview_qrresult.loadDataWithBaseURL(null, result, "text/plain", "UTF-8", null);
		}
	}
}
