package com.dalvario.zhaogongzuowang.Hongbao.model;

import java.io.Serializable;
import java.util.List;

/** The red-packet balance and the phone-credit amounts it can be exchanged for. */
public class MoneyTotal implements Serializable {
	public String total;
	public List<ExchangeFee> exchangeList;
}
