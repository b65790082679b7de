package com.dalvario.dgq.entity;

/**
 * 评论内容展示
 */
public class CommentsList {
	/**
	 * 显示序列
	 */
	public String modelType;
	/**
	 * 管理员发的评论
	 */
	public int admin;
	public int uid;
	/**
	 * 帖子id
	 */
	public int thid;
	/**
	 * 发帖时间
	 */
	public int adddate;
	/**
	 * 用户列表全部信息
	 */
	public UidInfo users = new UidInfo();
	/**
	 * 判断是否已经关注(0未关注,1已关注)
	 */
	public int isFollow;
}
