/*
 * Public-field record of a notice: ids, message, addtime, poster details, and an eagerly created
 * users object.
 */
package com.dalvario.dgq.entity;

public class PostNoticeData {
	public int id;
	public int tid;
	public int uid;
	public int thid;
	public String message;
	public int addtime;
	public String nickname;
	public int rank;
	public int sex;
	public String avatar;
	public String fullAvatar;
	public UidInfo users = new UidInfo();
}
