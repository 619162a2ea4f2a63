/*
 * LinearLayout that fills itself by asking an adapter for every row view and stacking them
 * vertically, with no scrolling or recycling of its own.
 */
package com.belvalin.xyzp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belvalin.xyzp.adapter.AdapterForLinearLayout;

/**
 * 竖向排列适配器每一项的LinearLayout（放在ScrollView中代替ListView）
 */
public class LinearLayoutwithAdapter extends LinearLayout {

	public LinearLayoutwithAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(AdapterForLinearLayout adapter) {
		// Old rows are removed first so that calling setAdapter again rebuilds the list from
		// scratch; views are never reused, because convertView is always null.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
