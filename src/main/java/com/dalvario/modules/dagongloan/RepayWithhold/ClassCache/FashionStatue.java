package com.dalvario.modules.dagongloan.RepayWithhold.ClassCache;

import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The loan module's flags shared by its screens for the running app: the first-loan interest
 * flag, the pay channel (0 chinapnr, 1 lianlian, 2 other), the bound cards, and where a pay
 * result leads (renewal or repayment tab, details, back to the loan home).
 */
public class FashionStatue {

	private static FashionStatue instance;

	public boolean isInterest;
	public boolean goBackMain;
	public int Repay_bottom_index;
	public int PayStyle;
	public List<RepayModel> bankinfoList = new ArrayList<RepayModel>();
	public boolean isXq;
	public boolean isDetails;
	public boolean goRenewal;
	public boolean isPayWeb;
	public boolean isDgd;

	public static synchronized FashionStatue Builder() {
		if (instance == null) {
			instance = new FashionStatue();
		}
		return instance;
	}
}
