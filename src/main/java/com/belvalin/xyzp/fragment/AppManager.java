/*
 * Keeps a single shared stack of open Activities; each add first drops entries that are null or
 * finishing, then pushes the new one on top.
 */
package com.belvalin.xyzp.fragment;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 打开的界面栈
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Entries are removed through the iterator, because removing from the stack directly
		// inside this loop would throw ConcurrentModificationException.
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}
}
