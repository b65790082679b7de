/*
 * Single callback that RenewalFragment implements to show its existing pay dialog again.
 */
package com.dalvario.modules.dagongloan.Renewal.view;

public interface PayDialogView {

	void showPayDialog();
}
