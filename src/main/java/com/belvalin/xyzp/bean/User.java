/*
 * Holds the logged-in user's account fields, with an instance whose fields are all empty standing
 * for a logged-out user. clearUserInfo blanks all nine fields at once, and getUserId hands out a
 * Base64-encoded id for server calls while getUserIdOriginal gives the raw value.
 */
package com.belvalin.xyzp.bean;

import com.belvalin.xyzp.utils.Base64Util;

/**
 * 登录用户
 */
public class User {
	private String username;
	private String password;
	private String type;
	private String head;
	private String onlineKey;
	private String nickname;
	private String userId;
	private String objectId;
	private String schoolId;

	public User() {
	}

	public User(String username, String password, String type, String head, String onlineKey,
			String nickname, String userId, String objectId, String schoolId) {
		this.username = username;
		this.password = password;
		this.type = type;
		this.head = head;
		this.onlineKey = onlineKey;
		this.nickname = nickname;
		this.userId = userId;
		this.objectId = objectId;
		this.schoolId = schoolId;
	}

	/** 退出登录：清空用户信息 */
	public void clearUserInfo() {
		// The chained assignment sets every field to the empty string rather than null, so getters
		// still return non-null values after logout.
		username = password = type = head = onlineKey = nickname = userId = objectId = schoolId = "";
	}

	/** 发给服务器的用户ID（base64编码），未登录时为空 */
	public String getUserId() {
		// Null and empty ids are returned as they are; only a non-empty id is encoded.
		return userId == null || userId.length() == 0 ? userId : Base64Util.encodeString(userId);
	}

	/** 原始用户ID */
	public String getUserIdOriginal() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public String getType() {
		return type;
	}

	public String getHead() {
		return head;
	}

	public String getOnlineKey() {
		return onlineKey;
	}

	public String getNickname() {
		return nickname;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getSchoolId() {
		return schoolId;
	}
}
