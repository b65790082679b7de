/*
 * Serializable user profile: id, company, avatar, nickname and role flags, with nested UserInfo
 * and RankInfo details.
 */
package com.dalvario.dgq.entity;

import java.io.Serializable;

public class EditorialEntity implements Serializable {
	public int uid;
	public String company;
	public String fullAvatar;
	public int sex;
	public String nickname;
	public int bindingTid;
	public int userType;
	public int role;
	public int isFollow;
	/**
	 * Created eagerly, so userInfo fields can be set directly; UserInfo must stay Serializable or
	 * serializing this object throws.
	 */
	public UserInfo userInfo = new UserInfo();
	public static class UserInfo implements Serializable {
		public int admin;
		public int isWaiter;
		public String affectivestatus;
		public String signature;
		public String hometown;
		public String birthprovince;
		public String birthcity;
		public String resideprovince;
		public String residecity;
		public int experiencePoints;
		public int payPoints;
		public int friendNum;
		public int followNum;
		public int fansNum;
		/**
		 * Not initialised, so rankInfo is null until assigned.
		 */
		public RankInfo rankInfo;
	}
	public static class RankInfo implements Serializable {
		public String rankName;
		public String iconLocal;
		public int rank;
	}
}
