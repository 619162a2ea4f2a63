// Stand-in for KJFrameForAndroid's BitmapHelper (no registry serves it): bitmap scaling.
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapHelper {

	/** 宽高按同一比例缩放 */
	public static Bitmap scaleWithXY(Bitmap src, float scaleXY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleXY, scaleXY);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
}
