package com.dalvario.dgq.easemob.hxchat.domain;

import java.io.Serializable;

/** What a shared chat message carries (a post, a circle, a chat room or a page). */
public class DgqShareInfo implements Serializable {
	public String message;
	public String title;
	public String url;
	public String url_duiba;
	public String recommendIcon;
	public int recommendTid;
	public int tid;
	public int thid;
	public int uid;
	public String roomid;
	public String roomname;
	public String roomimage;
	public String roomsex;
}
