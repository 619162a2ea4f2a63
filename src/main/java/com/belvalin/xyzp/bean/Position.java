/*
 * Holds one job posting list entry: id, title, company, pay, date, job type and a validity flag,
 * each a string with a plain getter and setter.
 */
package com.belvalin.xyzp.bean;

/**
 * 岗位列表项
 */
public class Position {
	/**
	 * Identifier kept as text exactly as set; nothing here parses or checks it.
	 */
	private String jobid;
	private String job;
	private String company;
	private String pay;
	private String date;
	private String jobtype;
	/**
	 * A string, not a boolean; no conversion happens here, so it is returned exactly as it was
	 * set.
	 */
	private String shixiao;

	public String getJobid() {
		return jobid;
	}

	public void setJobid(String jobid) {
		this.jobid = jobid;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getJobtype() {
		return jobtype;
	}

	public void setJobtype(String jobtype) {
		this.jobtype = jobtype;
	}

	/** 是否失效 */
	public String getShixiao() {
		return shixiao;
	}

	public void setShixiao(String shixiao) {
		this.shixiao = shixiao;
	}
}
