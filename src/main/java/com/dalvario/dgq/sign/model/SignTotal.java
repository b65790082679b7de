package com.dalvario.dgq.sign.model;

import java.io.Serializable;

/** A user's sign-in totals (and a row of the rankings). */
public class SignTotal implements Serializable {
	public int uid;
	public String nickname;
	public String avatar;
	public int totalSign;
	public int currentMonthSign;
	public int totalGood;
	public int todayIsSign;
	public int top;
	public String money;
}
