/*
 * Callbacks through which the loan entrance presenter drives its screen: order status results,
 * errors, navigation targets, an update notice and closing.
 */
package com.dalvario.modules.dagongloan.loanEntrance;

import com.dalvario.dgq.jjbHome.model.DgdRefuse;
import com.dalvario.dgq.jjbHome.model.DownLoadModel;
import com.dalvario.modules.dagongloan.model.PopupParams;

public interface LoanEntranceView {
    void onOrderStatus(int status);

    void showErrorMessage(String error);

    void gotoUserInfo();

    void showUpdate(DownLoadModel downLoadModel);

    void gotoRepayment();

    void dismiss();

    void showPopup(PopupParams params);

    void showRefuse(DgdRefuse refuse);
}
