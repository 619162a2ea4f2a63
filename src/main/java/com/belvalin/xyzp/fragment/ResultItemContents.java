/*
 * Holds one talk or job-fair list entry: id, title, date, time, address and school as strings, a
 * mutable buffer for the talk time, and a logo field. Values go in through setters and come back
 * unchanged.
 */
package com.belvalin.xyzp.fragment;

/**
 * 宣讲会/招聘会列表项
 */
public class ResultItemContents {
	private String id;
	private String title;
	private String date;
	private String time;
	private String address;
	private String school;
	/**
	 * The getter returns this same StringBuffer, so appending through one reference changes what
	 * every other holder of it sees.
	 */
	private StringBuffer talkingtime;
	/**
	 * Public and written by setCompanylogo but with no getter, so readers access the field
	 * directly.
	 */
	public String companylogo;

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public StringBuffer getTalkingtime() {
		return talkingtime;
	}

	public void setTalkingtime(StringBuffer talkingtime) {
		this.talkingtime = talkingtime;
	}

	public void setCompanylogo(String companylogo) {
		this.companylogo = companylogo;
	}
}
