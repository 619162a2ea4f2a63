/*
 * Builds a plain-text send Intent and opens the system chooser, adding a link after the text when
 * one is available.
 */
package com.belvalin.xyzp.onkeyshare;

import android.content.Context;
import android.content.Intent;

import com.belvalin.xyzp.bean.ShareInfo;

/**
 * 用系统分享面板分享文字和链接
 */
public class ThreeShareUtil {

	/** url 为 null 时分享应用下载页 */
	public static void shareContent(Context context, String text, String url) {
		// Only null falls back to the shared page; an empty url is kept and then dropped by the
		// length check below.
		String link = url != null ? url : ShareInfo.getUrlString();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		// Text and link are joined with a single space; with no link, the text is sent alone.
		intent.putExtra(Intent.EXTRA_TEXT, link == null || link.length() == 0 ? text : text + " " + link);
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
