package com.dalvario.dgq.easemob.hxchat.domain;

import java.io.Serializable;

/** A chat contact: its chat user name and its nickname. */
public class User implements Serializable {
	private String username;
	private String nick;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
