/*
 * Empty FrameLayout subclass that only passes the context constructor through and adds no
 * behaviour.
 */
package com.belvalin.xyzp.special.ResideMenu;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 侧滑菜单（只被声明为字段，未使用）
 */
public class ResideMenu extends FrameLayout {

	public ResideMenu(Context context) {
		super(context);
	}
}
