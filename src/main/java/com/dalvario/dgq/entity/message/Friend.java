/*
 * Serializable bean of eight private fields, each behind a getter and setter pair with no checks,
 * so any value, including null strings, is stored as given. Integer fields read 0 until set and
 * string fields read null.
 */
package com.dalvario.dgq.entity.message;

import java.io.Serializable;

/**
 * 好友（本地好友表的一行）
 */
public class Friend implements Serializable {
	private int uid;
	private String nickname;
	private int offline;
	private int sex;
	private String avatar;
	private String feeling;
	private int rank;
	private int read_status;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getOffline() {
		return offline;
	}

	public void setOffline(int offline) {
		this.offline = offline;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFeeling() {
		return feeling;
	}

	public void setFeeling(String feeling) {
		this.feeling = feeling;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRead_status() {
		return read_status;
	}

	public void setRead_status(int read_status) {
		this.read_status = read_status;
	}
}
