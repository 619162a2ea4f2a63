/*
 * ImageView subclass that only passes the inflation constructor through and adds no behaviour of
 * its own.
 */
package com.belvalin.xyzp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 看大图用的ImageView
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
