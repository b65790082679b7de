/*
 * Public-field record of a photo entry: ids, full and small picture URLs with the small size, a
 * score, flag integers, city and an eagerly created user.
 */
package com.dalvario.dgq.entity;

public class NumyphOrMangodInfo {
	public int uid;
	public int thid;
	public int fsid;
	public String picFull;
	public String minPicFull;
	public int minWidth;
	public int minHeight;
	public double currScore;
	public int member;
	public int top;
	public int beautifulTop;
	public int gradeNumber;
	public int isGrade;
	public int isShare;
	public int firstdata;
	public String city;
	public UidInfo users = new UidInfo();
}
