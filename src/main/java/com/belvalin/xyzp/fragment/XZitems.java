/*
 * Holds one campus-recruitment item: id, title, location, date and image reference, each a string
 * that is set and read back unchanged.
 */
package com.belvalin.xyzp.fragment;

/**
 * 校招项目列表项
 */
public class XZitems {
	private String id;
	private String title;
	private String location;
	private String date;
	/**
	 * Image reference kept as text exactly as set; nothing loads or checks it here.
	 */
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
