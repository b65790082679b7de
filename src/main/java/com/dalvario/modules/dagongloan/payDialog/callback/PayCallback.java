/*
 * Callback contract for a payment flow: receives a WxPay payload, an error message, a loaded
 * repayment list, and an integer pay status.
 */
package com.dalvario.modules.dagongloan.payDialog.callback;

import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;
import com.dalvario.modules.dagongloan.payDialog.model.WxPay;

import java.util.List;

public interface PayCallback {
	void onWxPayReady(WxPay data);

	void onPayError(String msg);

	/**
	 * 设置还款列表
	 */
	void onRepayListLoaded(List<RepayModel> list);

	void onPayStatus(int type);
}
