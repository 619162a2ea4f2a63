/*
 * A second-level selection adapter that behaves like LevelAdapter, except that unselected rows get
 * a white background.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;
import java.util.Map;

/**
 * 三级选择里第二级的适配器：与第一级相同，只是未选中项为白底
 */
public class TwoLevelAdapter extends LevelAdapter {
	public TwoLevelAdapter(Context context, List<Map<String, Object>> list, String selectId) {
		super(context, list, selectId);
		// Set after super, so it replaces LevelAdapter's grey default before any row is drawn.
		normalBg = Color.WHITE;
	}
}
