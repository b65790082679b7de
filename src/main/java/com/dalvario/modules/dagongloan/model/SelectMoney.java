/*
 * Serializable loan-type row; SwitchConfig.getAmountText matches loanDays and principal (parsed as
 * a double) to read its interest.
 */
package com.dalvario.modules.dagongloan.model;

import java.io.Serializable;

public class SelectMoney implements Serializable {

	public String principal;
	public int loanDays;
	public int paymentAccout;
	public String dueDay;
	public double vettingFee;
	public double mangeFee;
	public double interest;
}
