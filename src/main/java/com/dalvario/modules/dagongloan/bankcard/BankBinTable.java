package com.dalvario.modules.dagongloan.bankcard;

/**
 * Card BINs (first six digits); the bank of binCodes[i] is BankNameTable.bankNames[i].
 */
public class BankBinTable {

	public static final String[] binCodes = {
			"622202", "622208", "622848", "622845", "621700", "622700",
			"621661", "622760", "622588", "622575", "622262", "621799",
			"622150", "622622", "622630", "622908", "622689", "622155",
			"622521", "621483"
	};
}
