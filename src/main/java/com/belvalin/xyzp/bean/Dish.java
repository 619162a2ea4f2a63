/*
 * Read-only dish record whose name, image and price are all strings; since it is Serializable, any
 * field added must be serializable too.
 */
package com.belvalin.xyzp.bean;

import java.io.Serializable;

/**
 * 菜品
 */
public class Dish implements Serializable {
	private String dishes_name;
	private String image;
	private String price;

	public String getDishes_name() {
		return dishes_name;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}
}
