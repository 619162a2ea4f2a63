/*
 * Base Activity that gives subclasses a one-call short toast, using the Activity itself as the
 * context.
 */
package com.belvalin.xyzp.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 早期界面（名为 Fragment，实为 Activity）的基类
 */
public class BaseFragment extends FragmentActivity {

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
