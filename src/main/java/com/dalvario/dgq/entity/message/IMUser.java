/*
 * Write-only bean: every field has a setter but no getter, so the fields are read by reflection,
 * as Gson does when it writes the JSON. Integer fields left unset go out as 0, and with a default
 * Gson, null strings are left out.
 */
package com.dalvario.dgq.entity.message;

/**
 * 即时消息（Gson 写成 JSON 发给消息服务器）
 */
public class IMUser {
	private String version;
	private String type;
	private String appid;
	private String referer;
	private int user;
	private String password;
	private int from;
	private String body;
	private String mid;
	private String sn;
	private int pushID;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public void setUser(int user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setPushID(int pushID) {
		this.pushID = pushID;
	}
}
