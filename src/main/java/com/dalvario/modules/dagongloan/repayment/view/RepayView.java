/*
 * Callbacks RepayPresenter uses to render results: an empty state, a text message, card or
 * pay-type lists, a numeric status and the chinapnr payment screen.
 */
package com.dalvario.modules.dagongloan.repayment.view;

import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;

import java.util.List;

public interface RepayView {

    void showEmpty();

    void showMessage(String msg);

    void showRepayList(List<RepayModel> list);

    void showPayTypes(List<RepayModel> list);

    void showStatus(int statusCode);

    void showChinapnrPay();
}
