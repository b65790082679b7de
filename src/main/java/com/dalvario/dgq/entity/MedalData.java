/*
 * Holds one medal's fields as a plain public-field record with no behaviour.
 */
package com.dalvario.dgq.entity;

/**
 * 勋章基本属性
 */
public class MedalData {
	public int medalId;

	/**
	 * 勋章名字
	 */
	public String medalName;

	public String icon;

	/**
	 * 勋章说明
	 */
	public String desc;

	public String icon2;
	public int money;
	public int experience;
	public int isGet;
	public String remind;
}
