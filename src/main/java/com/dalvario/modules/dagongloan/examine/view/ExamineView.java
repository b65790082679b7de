/*
 * Callbacks a review screen implements: status and notice changes, order and part updates, urge,
 * upload, params and refuse results, plus hooks for loading, network errors, reloading, and moving
 * on to repayment.
 */
package com.dalvario.modules.dagongloan.examine.view;

import com.dalvario.dgq.jjbHome.model.DgdRefuse;
import com.dalvario.modules.dagongloan.examine.model.PrderPart;
import com.dalvario.modules.dagongloan.examine.model.Urge;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.zhima.model.ZhimmParams;

/**
 * What ExaminePresenter reports to the review screen.
 */
public interface ExamineView {
    void onStatusChanged(int status);

    void onNoticeText(String text);

    void onOrderUpdated(OrderNumber orderNumber);

    void showMessage(String msg);

    void onUploadResult(String url);

    void onPartLoaded(PrderPart model);

    void onUrgeResult(Urge urge);

    void onNetworkError();

    void reloadOrder();

    void refreshOrder();

    void onZhimaParams(ZhimmParams result);

    void showPendingState();

    void showLoading();

    void hideLoadingDialog();

    void gotoRepayment();

    void onRefuseResult(DgdRefuse result);
}
