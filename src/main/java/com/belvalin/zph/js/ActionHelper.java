/*
 * A lazily created, shared instance that lets native code call JavaScript in a WebView through
 * javascript: URLs. setValue must run first to supply the activity, WebView and handler the other
 * calls use. Before that, the WebView calls fail on null fields, and the exception is only logged.
 * Every string value is escaped before being embedded in a single-quoted JavaScript argument.
 */
package com.belvalin.zph.js;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

public class ActionHelper {
	private String callbackFunction;
	private String TAG = "ActionHelper";
	private Activity cxt;
	private WebView webview;
	private String result = "添加收藏成功.";
	private Handler handler;
	private static ActionHelper instance;
	
	private ActionHelper() {
	}

	public static ActionHelper getInstance() {
		if (null == instance) {
			instance = new ActionHelper();
		}
		return instance;
	}

	public void setValue(Activity cxt, WebView webview, Handler handler) {
		this.cxt = cxt;
		this.webview = webview;
		this.handler = handler;
	}

	public void startBarCodeScanUI(String url, String invokeFunction) {
	}

	public void saveBarcodeScanData(String message){
		try {
			// Runs on the calling thread, unlike setBaikeTitle; a message it's becomes the
			// argument 'it\'s'.
			webview.loadUrl("javascript:" + callbackFunction + "('"+escapeJs(message)+"')");
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	public void setBaikeTitle(final String name) {
		try {
			// Posting defers loadUrl to the handler's thread, so name must be final for the inner
			// class.
			handler.post(new Runnable() {
				@Override
				public void run() {
					webview.loadUrl("javascript:setBaikeTitle('"+escapeJs(name)+"')");
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	//退出
	public void exitActivity(){
		try {
			// Guards a call made before setValue, which then does nothing.
			if(null != cxt)
				cxt.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		if (value == null) {
			// A null value becomes the text null, so the script receives the string 'null'.
			return String.valueOf(value);
		}
		// Backslashes are doubled first so the backslashes added by later replacements are not
		// doubled again; for example a'b becomes a\'b.
		return value.replace("\\", "\\\\")
				.replace("'", "\\'")
				.replace("\n", "\\n")
				.replace("\r", "\\r")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}
}
