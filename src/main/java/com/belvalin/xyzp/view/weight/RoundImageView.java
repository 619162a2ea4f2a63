/*
 * Draws the image normally into an off-screen bitmap the size of the view, then paints a circle
 * filled from that bitmap through a shader, so only the inscribed circle shows.
 */
package com.belvalin.xyzp.view.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 把图片画成圆形的ImageView（调用方都用 type 1：圆形）
 */
public class RoundImageView extends ImageView {
	private Bitmap bmp;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		// 先按原样画到离屏位图，再用它填充圆
		if (bmp == null || bmp.getWidth() != w || bmp.getHeight() != h) {
			// The bitmap and its shader are recreated only when the view size changes, and are
			// otherwise reused every frame.
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clears the last frame to transparent so areas the image does not cover keep no old
		// pixels.
		bmp.eraseColor(0);
		super.onDraw(new Canvas(bmp));
		// The radius is half the shorter side: a 200x120 view gets a circle of radius 60 centred
		// at (100, 60).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
