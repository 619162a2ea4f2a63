package com.belvalin.xyzp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放(1至3倍)的ImageView
 */
public class PhotoView extends ImageView {
	private final ScaleGestureDetector detector;
	private float scale = 1;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				scale = Math.max(1f, Math.min(3f, scale * d.getScaleFactor()));
				setPivotX(d.getFocusX());
				setPivotY(d.getFocusY());
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// 放大后不让ViewPager翻页
		getParent().requestDisallowInterceptTouchEvent(scale > 1);
		return true;
	}
}
