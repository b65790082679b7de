package com.dalvario.modules.dagongloan.loanmain.view;

/**
 * Callbacks from LoanMainPresenter through a loan application: the order check, the user's info,
 * the company status, the user attributes, messages and errors.
 */
public interface LoanView {

	void onOrderAllowed();

	void onMyInfoFailed(String message);
	
	void onMyInfoLoaded();

	void showMessage(String message);

	void onCompanyStatusChecked();

	void onMyInfoRetry();

	void onUserAttributesLoaded();

	void showError(String errorDes);

}
