/*
 * Plain data holder with public fields for another user's profile and post counts; users starts as
 * an empty UidInfo, never null.
 */
package com.dalvario.dgq.entity.message;

import com.dalvario.dgq.entity.UidInfo;

/**
 * 他的动态成员变量参数
 * 
 */
public class Them {
	public UidInfo users = new UidInfo();
	public int sort;
	public int tid;
	public int uid;
	public int heatNum;
	public int essenceNum;
	public int threadNum;
	public int threadDelNum;
	public int threadAdminDelNum;
	public int isFollow;
	public int role_id;
}
