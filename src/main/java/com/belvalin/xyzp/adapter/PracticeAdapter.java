/*
 * Binds a list of Position items exactly as FulltimeAdapter does, adding nothing beyond its
 * constructor.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;

import com.belvalin.xyzp.bean.Position;

import java.util.List;

/**
 * 实习岗位列表的适配器，行的样式与全职岗位相同
 */
public class PracticeAdapter extends FulltimeAdapter {
	public PracticeAdapter(Context context, List<Position> contents) {
		super(context, contents);
	}
}
