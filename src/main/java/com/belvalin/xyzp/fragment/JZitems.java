/*
 * Holds one part-time job list entry: id, title, source, date and salary, each a string that is
 * set and read back unchanged.
 */
package com.belvalin.xyzp.fragment;

/**
 * 兼职列表项
 */
public class JZitems {
	private String id;
	private String title;
	private String from;
	private String date;
	/**
	 * Salary is kept as display text; nothing parses it, so whatever format the setter receives is
	 * what the getter returns.
	 */
	private String salary;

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

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}
}
