package com.dalvario.modules.dagongloan.bankcard;

/**
 * Bank names, at the index of their BIN in BankBinTable.binCodes.
 */
public class BankNameTable {

	public static final String[] bankNames = {
			"工商银行", "工商银行", "农业银行", "农业银行", "建设银行", "建设银行",
			"中国银行", "中国银行", "招商银行", "招商银行", "交通银行", "邮储银行",
			"邮储银行", "平安银行", "华夏银行", "兴业银行", "中信银行", "平安银行",
			"浦发银行", "招商银行"
	};
}
