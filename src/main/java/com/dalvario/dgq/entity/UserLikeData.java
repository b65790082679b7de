/*
 * Links two user records, uidInfo and fidInfo, with an addTime string.
 */
package com.dalvario.dgq.entity;

public class UserLikeData {
	public UidInfo uidInfo;
	public UidInfo fidInfo;
	public String addTime;
}
