package com.dalvario.zhaogongzuowang.Hongbao.model;

import java.io.Serializable;

/** A friend's reward row: the friend's phone, the direct and the login reward. */
public class ShareMoneyDetail implements Serializable {
	public String mobile;
	public String total1;
	public String total2;
	public String total2tips;
	public String createTime;
}
