/*
 * Public-field record of a task reward: ids, icon, point value, texts, button and binding strings,
 * and showBottom.
 */
package com.dalvario.dgq.entity;

public class QuestReward {
	public int id;
	public int task_id;
	public String icon;
	public int point;
	public String tag;
	public String task_name;
	public String desc;
	public String show_button;
	public String binding;
	public String key;
	public int showBottom;
}
