/*
 * Callbacks through which RepayWithholdPresenter reports each step of the renewal payment flow to
 * the screen; RenewalFragment implements all of them.
 */
package com.dalvario.modules.dagongloan.Renewal.view;

import com.dalvario.dgq.jjbHome.model.PayStatus;
import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;

import java.util.List;

public interface RepayView {

	void showPayDialogAuto();
	void showPayDialogManual();
	void showPayDialogRetry();
	void showMessage(String msg);
	void onRenewSuccess(int renewDays);
	void setPayStatusList(List<PayStatus> payStatusList);
	void showRepayModels(List<RepayModel> bankinfoList);
	void showBankUpdateTip();
}
