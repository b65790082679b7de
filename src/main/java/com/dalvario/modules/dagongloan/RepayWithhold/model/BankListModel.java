/*
 * Plain pair of a bank code and its display name.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.model;

public class BankListModel {

	public String bank_code;
	public String bank_name;
}
