/*
 * Shows one message's title and send time and renders its body from the extras passed by the list
 * screen. onCreate reads the extras and wraps the body in html and body tags when linktype is
 * "自定义". initView then either loads that markup into the progress web view or loads the body as a
 * URL in a separate JavaScript-enabled WebView. In the URL case, only http and https links are
 * followed, and a progress dialog stays up from page start to page finish.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.view.HProgressWebView;

public class XqkxDetailActivity extends BaseActivity {
    private Intent getIntent = null;
    private String titleHead = "";
    private String title = "";
    private String date = "";
    private String contentVal = "";
    private HProgressWebView content = null;
    private String linktype = "";
    private WebView mWebView = null;
    private String from = null;
    private TextView titletextTextView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xz_xqkxdetail);
        getIntent = getIntent();
        // Only a "from" of "rczx" replaces the header text; any other value keeps the layout's own
        // title.
        from = getIntent.getStringExtra("from");
        if (from != null && from.equals("rczx")) {
            titletextTextView = (TextView) findViewById(R.id.text);
            titletextTextView.setText("人才大市场推荐详情");
        }
        linktype = getIntent.getStringExtra("linktype");
        mWebView = (WebView) findViewById(R.id.webview_xqkx);
        title = getIntent.getStringExtra("title");
        date = getIntent.getStringExtra("sendtime");
        contentVal = getIntent.getStringExtra("info");
        // Only "自定义" content is treated as an HTML fragment. For every other linktype, info is
        // kept as a URL.
        if (linktype != null && !linktype.equals("")
                && linktype.equals("自定义")) {
            contentVal = "<html><body>"
                    + contentVal + "</body></html>";
        }
        initView();
    }

    private void initView() {
        content = (HProgressWebView) findViewById(R.id.content_xz_xxtz_detail);
        // These settings apply to the inline HTML view only. The URL view gets its own settings
        // below.
        WebSettings mWebSettings = content.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ImageView back = (ImageView) findViewById(R.id.imageBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTV = (TextView) findViewById(R.id.detail_title);
        titleTV.setText(title);
        TextView timeTV = (TextView) findViewById(R.id.detail_time);
        timeTV.setText(date);
        content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // With a null or empty linktype, neither view's visibility is changed and nothing is
        // loaded, so only the title and time are filled in.
        if (linktype != null && !linktype.equals("")) {
            if (linktype.equals("自定义")) {
                mWebView.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                // The markup is loaded as data with no base URL, so relative links and images
                // inside it have nothing to resolve against.
                content.loadDataWithBaseURL(null, contentVal, "text/html",
                        "UTF-8", null);
            } else {
                mWebView.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url,
                                              Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        showProgressDialog("数据加载中");
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(
                            WebView view, String url) {
                        // Returning true means this client handles every navigation itself. http
                        // and https URLs load in the same view, and any other scheme, for example
                        // "tel:123", does nothing.
                        if (isWebUrl(url)) {
                            view.loadUrl(url);
                        }
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view,
                                                int errorCode, String description, String failingUrl) {
                        view.stopLoading();
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        removeProgressDialog();
                        // Clears any block on network images once a page has finished loading.
                        mWebView.getSettings().setBlockNetworkImage(false);
                    }
                });
                mWebSettings = mWebView.getSettings();
                mWebSettings.setJavaScriptEnabled(true);
                mWebSettings.setAllowFileAccess(false);
                mWebSettings.setBuiltInZoomControls(true);
                mWebSettings.setLightTouchEnabled(true);
                mWebSettings.setSupportZoom(true);
                mWebView.setHapticFeedbackEnabled(false);
                mWebView.setWebChromeClient(new WebChromeClient() {

                });
                // A body that is not an http or https URL is never loaded, which leaves the
                // visible web view blank.
                if (isWebUrl(contentVal)) {
                    mWebView.loadUrl(contentVal);
                }
            }
        }

    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * The analytics agent's resume and pause calls are paired with this screen's lifecycle.
     */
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
