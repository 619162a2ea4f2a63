/*
 * Sends every GET and POST through one static client that is configured once when the class loads.
 * Each call wraps the caller's callback in its own Handler, so every response is routed back only
 * to the request that made it.
 */
package com.belvalin.xyzp.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import java.io.InterruptedIOException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 网络请求：服务器返回 {"success":..,"msg":..,"object":..}，
 * success 为 true 时回调 onBack(整段json)，否则 onError(msg)；连接失败 onError，超时 overtime。
 * 回调在发起请求的线程（主线程）上执行。
 */
public class AndroidCallBack {

	public interface HttpCallback {
		void onBack(String json);

		void onError(String msg);

		void overtime(String msg);
	}

	// 每个请求用自己的 HttpContext（读不到的再去共用的里找）：同一个 HttpContext 被并发请求共用时，
	// 一个请求会从里面取到别的请求刚释放的连接，抛 ConnectionShutdownException，请求就丢了
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	static {
		// 15000 ms is the timeout applied to requests made through this shared client.
		client.setTimeout(15000);
		// Allows one retry after a 1000 ms pause, so a failing request gets at most two attempts
		// before onFailure.
		client.setMaxRetriesAndTimeout(1, 1000);
	}

	public static void post(Context context, String url, RequestParams params, HttpCallback callback) {
		client.post(context, url, params, new Handler(callback));
	}

	public static void get(Context context, String url, RequestParams params, HttpCallback callback) {
		client.get(context, url, params, new Handler(callback));
	}

	private static class Handler extends TextHttpResponseHandler {
		private final HttpCallback callback;

		Handler(HttpCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String json) {
			JSONObject object;
			try {
				// Any body that is not a JSON object, such as plain text or an array, is reported
				// as a parse error and processing stops here.
				object = new JSONObject(json);
			} catch (Exception e) {
				callback.onError("数据解析失败");
				return;
			}
			// A missing success key reads as false, so such replies go to onError.
			if (object.optBoolean("success")) {
				// The raw text is passed on, so callers parse it again to reach the object field.
				callback.onBack(json);
			} else {
				// Falls back to 请求失败 when msg is absent.
				callback.onError(object.optString("msg", "请求失败"));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String body, Throwable e) {
			// 连接超时、读超时（都是 InterruptedIOException）
			if (e instanceof InterruptedIOException) {
				callback.overtime("网络连接超时");
			} else {
				// Also covers non-2xx statuses as well as connection errors, since the status code
				// is never inspected.
				callback.onError("网络连接失败，请检查网络");
			}
		}
	}
}
