/*
 * Holds one menu category's id, name and badge count; only the count can be changed once the
 * object exists.
 */
package com.belvalin.xyzp.bean;

/**
 * 菜单分类，count 为角标数
 */
public class Category {
	private String id;
	private String name;
	private int count;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
