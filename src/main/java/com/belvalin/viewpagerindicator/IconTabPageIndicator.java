/*
 * A plain LinearLayout that passes its context and XML attributes to the superclass and adds no
 * behavior of its own.
 */
package com.belvalin.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带图标的页签指示条（只被声明为字段，未使用）
 */
public class IconTabPageIndicator extends LinearLayout {

	public IconTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
