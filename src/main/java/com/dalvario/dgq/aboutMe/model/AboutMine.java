/*
 * A plain public-field data holder whose nested user and thread types are Serializable too, so a
 * whole entry can go into an Intent extra or a Bundle.
 */
package com.dalvario.dgq.aboutMe.model;

import java.io.Serializable;

/** One "about me" message (a reply or a like), as the server lists it. */
public class AboutMine implements Serializable {
	public int id;
	public String sysMid;
	public int read;
	public String time;
	public String actionContent;
	public int actionSort;
	/**
	 * Sender details and the thread the message refers to, held as nested objects.
	 */
	public Users users;
	public ThreadInfo threadInfo;

	public static class Users implements Serializable {
		public int uid;
		public int sex;
		public int rank;
		public String nickname;
		public String fullAvatar;
		public int topMark;
	}

	public static class ThreadInfo implements Serializable {
		public int tid;
		public int thid;
		public int uid;
		public int type;
		public String image;
		public String color;
		public String message;
		public String nickName;
	}
}
