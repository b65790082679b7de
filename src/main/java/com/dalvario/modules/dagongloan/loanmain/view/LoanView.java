package com.dalvario.modules.dagongloan.loanmain.view;

/**
 * View contract for loan screens covering progress, toasts, refresh, paging, network failure and
 * error display.
 */
public interface LoanView {

	void showProgress();

	void showProgressMessage(String message);
	
	void hideProgress();

	void showMessage(String message);

	void onRefresh();

	void onLoadMore();

	void onNetworkError();

	void showError(String errorDes);

}
