/*
 * Holds one user's profile and account fields as public members with no logic.
 */
package com.dalvario.dgq.entity;

public class fidInfo {
	public String session;
	public int uid;
	
	public String nickname;
	
	public int status;	
	
	public int regDate;

	public int lastloginDate;

	public int talkDate;

	public int displaysTime;

	public String device;

	public int userType;
	/**
	 * 判断是否已经关注(0未关注,1已关注)
	 */
	public int isFollow;
	/**
	 * 类别说明
	 */
	public String modelType;


	public int bindingDate;

	/**
	 * 封号日期
	 */
	public int disabledDate;
	public int updateTime;

	/**
	 * 0为异性 1为男 2为女
	 */
	public int sex;
	/**
	 * 我已经登唠的时间
	 */
	public int dgqDays;
	/**
	 * 手机是否已经绑定(<font color='red'>1.已绑定 0.未绑定</font>)
	 */
	public int mobile;
	/**
	 * 被点赞用户信息中该字段代表点赞次数，当前用户信息中该字段代表点赞状态。1表示未赞 2表示赞肓
	 */
	public int myGoodStatus;
	/**
	 * 感性短句
	 */
	public int feelingId;
	/**
	 * 圈子的Id
	 */
	public int bindingTid;
	public int displays;
	/**
	 * Starts as null, because unlike the nested objects in most of these entities, no instance is
	 * created here.
	 */
	public JjbUserInfo jjbUserInfo;
	/**
	 * 晒中奖截图头像
	 */
	public String fullAvatar;
}
