/*
 * Serializable bank-card record: public card fields plus three private flags reached through
 * getters and setters.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.model;

import java.io.Serializable;

public class RepayModel implements Serializable {

	public String bindCardId;
	public String cardMobile;
	public String cardNo;
	public String bankName;
	public String bankCard;
	/**
	 * The three flags default to false until their setters are called.
	 */
	private boolean isNotBindCard;
	private boolean getQuickPayType;
	private boolean getAliPay;

	public boolean isNotBindCard() {
		return isNotBindCard;
	}

	public void setIsNotBindCard(boolean isNotBindCard) {
		this.isNotBindCard = isNotBindCard;
	}

	public boolean isGetQuickPayType() {
		return getQuickPayType;
	}

	public void setGetQuickPayType(boolean getQuickPayType) {
		this.getQuickPayType = getQuickPayType;
	}

	public boolean isGetAliPay() {
		return getAliPay;
	}

	public void setGetAliPay(boolean getAliPay) {
		this.getAliPay = getAliPay;
	}
}
