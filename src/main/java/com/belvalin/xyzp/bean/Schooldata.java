/*
 * Holds a school's id, name and parent id from the local store; pid can be set but has no getter,
 * so it cannot be read back through this class.
 */
package com.belvalin.xyzp.bean;

/**
 * 学校（本地库）
 */
public class Schooldata {
	private String id;
	private String name;
	private String pid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
