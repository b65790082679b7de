/*
 * Plain pair of a bank code and bank name.
 */
package com.dalvario.modules.dagongloan.lianlianPay.BankCard.Model;

public class SupporBank {

	public String bankCode;
	public String bankName;
}
