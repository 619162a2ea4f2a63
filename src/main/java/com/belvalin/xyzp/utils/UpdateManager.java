/*
 * Asks the user whether to update, then downloads the package from the given URL into a cache
 * file. A non-cancellable dialog shows the percentage during the download, and on success the
 * package installer is opened on the file. On failure the dialog is dismissed and a short toast is
 * shown instead.
 */
package com.belvalin.xyzp.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * 版本更新：提示有新版本，下载安装包后打开安装
 */
public class UpdateManager {
	private final Context context;
	private final String downloadPath;
	private ProgressDialog progressDialog;

	public UpdateManager(Context context, String downloadPath) {
		this.context = context;
		this.downloadPath = downloadPath;
	}

	/** 显示更新提示 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(context).setTitle("软件版本更新").setMessage("发现新版本，是否立即更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The prompt is closed before the download starts, so only the progress
						// dialog remains on screen.
						dialog.dismiss();
						downloadApk();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void downloadApk() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Uses the external cache when it is available and the internal cache otherwise; the file
		// name is fixed, so every download writes to the same update.apk.
		File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "update.apk");
		// A fresh client is created for each download, separate from the shared request client.
		new AsyncHttpClient().get(context, downloadPath, new FileAsyncHttpResponseHandler(apk) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// An unknown length arrives as zero or less and is skipped, which avoids dividing
				// by zero; 512 of 2048 bytes gives 25.
				if (totalSize > 0) {
					progressDialog.setProgress((int) (bytesWritten * 100 / totalSize));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				progressDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Needed because the context may not be an Activity, and starting an Activity from
				// any other context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// Dismissed before the toast, so the non-cancellable dialog cannot stay on screen
				// after a failure.
				progressDialog.dismiss();
				Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
