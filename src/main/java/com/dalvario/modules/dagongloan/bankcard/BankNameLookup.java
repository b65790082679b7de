/*
 * Maps a card's BIN to a bank name by finding the whole argument in BankBinTable.binCodes and
 * reading BankNameTable.bankNames at the same index. It returns "" when the BIN is not found.
 */
package com.dalvario.modules.dagongloan.bankcard;

/**
 * 
 * 类功能描述：根据BIN(卡号头6位)判断银行归属
 */
public class BankNameLookup {														

	public static String getBankName(String cardNumber) {
		cardNumber = cardNumber.replaceAll(" ", "");
		String bin = cardNumber;
		int binIndex = indexOf(BankBinTable.binCodes, bin);
		if (binIndex != -1 && binIndex <= BankNameTable.bankNames.length)
			return BankNameTable.bankNames[binIndex];

		return "";
	}

	/**
	 * Linear scan using equals(). It gives the first matching index, or -1 when nothing matches.
	 */
	public static int indexOf(String[] list, String value) {
		for (int i = 0, len = list.length; i < len; i++) {
			if (value.equals(list[i])) {
				return i;
			}
		}
		return -1;
	}

}
