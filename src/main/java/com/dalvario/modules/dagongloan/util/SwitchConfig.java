package com.dalvario.modules.dagongloan.util;

import android.content.Context;

import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.modules.dagongloan.model.DgdSwitch;
import com.dalvario.modules.dagongloan.model.SelectMoney;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The loan module's switches: the initialize_resources reply (pref DgD_Switch), whose results
 * hold one {status, content, value} per switch name.
 */
public class SwitchConfig {

	public static DgdSwitch getSwitch(String key, Context context) {
		String reply = PrefsManager.getInstance().getString("DgD_Switch", "");
		if (reply.length() == 0) {
			return null;
		}
		return JsonUtils.parseField(JsonUtils.getJsonObject(reply, "results"), DgdSwitch.class, key);
	}

	public static int getLendingBehavior(Context context) {
		DgdSwitch lending = getSwitch("Loan_lending_behavior", context);
		return lending == null ? 0 : lending.status;
	}

	public static DgdSwitch getTutorialEntryTips(Context context) {
		return getSwitch("Loan_tutorial_entry_tips", context);
	}

	/**
	 * The interest that a first loan of this amount and term is spared, from the loan types.
	 */
	public static String getAmountText(int principal, int days) {
		List<SelectMoney> moneys = SelectMoneyCache.loadSelectMoney();
		for (SelectMoney money : moneys) {
			if (money.loanDays == days && Double.parseDouble(money.principal) == principal) {
				return new DecimalFormat("0.##").format(money.interest) + "元";
			}
		}
		return "0元";
	}
}
