// Stand-in for KJFrameForAndroid's KJBitmap (no registry serves it): hands image loading on to
// Universal Image Loader, which keeps the memory and disk caches.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.kymjs.kjframe.bitmap.BitmapCallBack;

/**
 * Unlike KJFrame's own KJBitmap, every call here needs ImageLoader.init to have run first, or
 * Universal Image Loader throws IllegalStateException.
 */
public class KJBitmap {

	private static DisplayImageOptions.Builder options() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	public void display(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, options().build());
	}

	public void display(ImageView view, String url, BitmapCallBack callBack) {
		display(view, url, 0, 0, 0, callBack);
	}

	/** loadRes 加载中的图（0 为无），width/height 大于 0 时按该尺寸解码 */
	public void display(ImageView view, String url, int loadRes, int width, int height, final BitmapCallBack callBack) {
		DisplayImageOptions.Builder b = options();
		if (loadRes != 0) {
			b.showImageOnLoading(loadRes);
		}
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(view),
				b.build(), width > 0 && height > 0 ? new ImageSize(width, height) : null, new ImageLoadingListener() {
					public void onLoadingStarted(String imageUri, View v) {
						callBack.onPreLoad();
					}

					public void onLoadingFailed(String imageUri, View v, FailReason reason) {
						callBack.onFailure(reason.getCause() instanceof Exception ? (Exception) reason.getCause()
								: new Exception(reason.getType().toString()));
						callBack.onFinish();
					}

					public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
						callBack.onSuccess(bitmap);
						callBack.onFinish();
					}

					public void onLoadingCancelled(String imageUri, View v) {
						callBack.onFinish();
					}
				}, null);
	}

	/** 只显示缓存中的图，没有缓存时显示默认图，不联网 */
	public void displayCacheOrDefult(ImageView view, String url, int defaultRes) {
		ImageLoader loader = ImageLoader.getInstance();
		if (url != null && (!MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty()
				|| DiskCacheUtils.findInCache(url, loader.getDiskCache()) != null)) {
			loader.displayImage(url, view, options().showImageOnFail(defaultRes).build());
		} else {
			loader.cancelDisplayTask(view);
			view.setImageResource(defaultRes);
		}
	}

	public void displayLoadAndErrorBitmap(ImageView view, String url, int loadRes, int errorRes) {
		ImageLoader.getInstance().displayImage(url, view,
				options().showImageOnLoading(loadRes).showImageForEmptyUri(errorRes).showImageOnFail(errorRes).build());
	}

	public void displayWithLoadBitmap(ImageView view, String url, int loadRes) {
		ImageLoader.getInstance().displayImage(url, view, options().showImageOnLoading(loadRes).build());
	}

	public void removeCache(String url) {
		ImageLoader loader = ImageLoader.getInstance();
		MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
	}

	public void removeCacheAll() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
}
