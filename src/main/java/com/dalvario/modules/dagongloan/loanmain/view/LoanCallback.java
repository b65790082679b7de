/*
 * Callback for showing a message and signalling completion; T appears in no method.
 */
package com.dalvario.modules.dagongloan.loanmain.view;

public interface LoanCallback<T> {
	void showMessage(String message);
	void onFinish();
}
