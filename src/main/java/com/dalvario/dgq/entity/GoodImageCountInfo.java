package com.dalvario.dgq.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞信息
 */
public class GoodImageCountInfo {
	/**
	 * 点赞的人数
	 */
	public int good;
	
	/**
	 * 自己是否给点赞
	 */
	public int goodstatus; 
	/**
	 * 点赞者信息
	 */
	public List<UidInfo> goodInfoList = new ArrayList<UidInfo>();
}
