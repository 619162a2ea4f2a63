/*
 * A ViewPager subclass that only forwards the XML-inflation constructor to ViewPager and changes
 * none of its behavior.
 */
package com.belvalin.xyzp.animations;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 看大图用的ViewPager
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
