package com.dalvario.dgq.easemob.hxchat.domain;

import java.io.Serializable;

/** A chat member as the community server describes it. */
public class DgqUserInfo implements Serializable {
	public int uid;
	public int sex;
	public int rank;
	public int isAdmin;
	public int is_waiter;
	public String nickname;
	public String avatar;
}
