/*
 * Holds one interview-invitation or notice entry: id, title, body text, sender and date, each a
 * string that is set and read back unchanged.
 */
package com.belvalin.xyzp.fragment;

/**
 * 面试邀请、通知列表项
 */
public class MSYQResultItemContents {
	private String id;
	private String title;
	/**
	 * Full message body, kept as given; no trimming or length limit is applied here.
	 */
	private String content;
	private String from;
	private String date;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
