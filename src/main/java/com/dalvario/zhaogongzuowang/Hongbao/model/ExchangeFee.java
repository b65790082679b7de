package com.dalvario.zhaogongzuowang.Hongbao.model;

import java.io.Serializable;

/** A phone-credit amount that red-packet money can be exchanged for. */
public class ExchangeFee implements Serializable {
	public String money;
	public int exchange;
	public int isSelected;
}
