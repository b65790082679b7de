/*
 * Plain data holder of one user: uid, nickname, avatar, sex and rank.
 */
package com.dalvario.dgq.postList.model;

public class CircleModel {
	public int uid;
	public String nickname;
	public String avatar;
	public int sex;
	public int rank;
}
