package com.dalvario.dgq.entity;

/**
 * Someone who rated a contest photo, and the score they gave.
 */
public class NumyphOrMangodFace {
	public int uid;
	public String nickname;
	public String fullAvatar;
	public int sex;
	public String score;
}
