/*
 * Serializable data holder of one circle: ids, name and icon, counters, status and role flags, and
 * its creation info.
 */
package com.dalvario.dgq.postList.model;

import com.dalvario.dgq.entity.UidInfo;
import java.io.Serializable;

public class JjbTolkInfo implements Serializable {
	public int tid;
	public int tuid;
	public int cid;
	public String towntalk;
	public String desc;
	public int mark;
	public String fullIcon;
	public String imageUrl;
	public int Ttype;
	public int binding;
	public int threads;
	public int members;
	public int displays;
	public int heatNum;
	public int isTodayHeat;
	public int status;
	public int postStatus;
	public int companyStatus;
	public int isOwner;
	public int jianXiQuanZhu;
	public int daRen;
	public int quanZhu;
	public String passedTime;
	public String adddate;
	/**
	 * Starts as an empty UidInfo, so it is not null on a fresh instance.
	 */
	public UidInfo users = new UidInfo();
}
