// Stand-in for KJFrameForAndroid's BitmapCallBack (no registry serves it): the load events KJBitmap reports.
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapCallBack {

	public void onPreLoad() {
	}

	public void onSuccess(Bitmap bitmap) {
	}

	public void onFailure(Exception e) {
	}

	public void onFinish() {
	}
}
