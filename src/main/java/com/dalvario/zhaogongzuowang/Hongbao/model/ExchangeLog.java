package com.dalvario.zhaogongzuowang.Hongbao.model;

import java.io.Serializable;

/** One exchange of red-packet money to phone credit. */
public class ExchangeLog implements Serializable {
	public String mobile;
	public String money;
	public String createTime;
	public int status;
}
