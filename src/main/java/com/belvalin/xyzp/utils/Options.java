/*
 * Builds list image options that use one placeholder for loading, empty URIs and failures, cache
 * both in memory and on disk, and decode as RGB_565, which takes 2 bytes per pixel and has no
 * alpha.
 */
package com.belvalin.xyzp.utils;

import android.graphics.Bitmap;

import com.belvalin.xyzp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 列表图片的显示选项
 */
public class Options {

	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xz_qiye)
				.showImageForEmptyUri(R.drawable.xz_qiye)
				.showImageOnFail(R.drawable.xz_qiye)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
