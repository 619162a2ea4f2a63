/*
 * Fragment base that stores the icon resource id and title for a tab; they stay 0 and null until
 * set.
 */
package com.belvalin.xyzp.fragment;

import android.support.v4.app.Fragment;

/**
 * 主界面四个标签页的基类：标签的图标和标题
 */
public class BaseFragmentnotactivity extends Fragment {
	private int iconId;
	private String title;

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
