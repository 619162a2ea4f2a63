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
 * 把图片画成圆形（type 1，默认）或圆角矩形（其他 type）的ImageView
 */
public class RoundImageView extends ImageView {
	private int type = 1;
	private Bitmap bmp;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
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
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		bmp.eraseColor(0);
		super.onDraw(new Canvas(bmp));
		if (type == 1) {
			canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		} else {
			canvas.drawRoundRect(0, 0, w, h, w / 10f, h / 10f, paint);
		}
	}
}
