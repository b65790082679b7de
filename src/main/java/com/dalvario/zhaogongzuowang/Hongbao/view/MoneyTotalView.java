package com.dalvario.zhaogongzuowang.Hongbao.view;

import com.dalvario.zhaogongzuowang.Hongbao.model.MoneyTotal;

/**
 * Callbacks a presenter uses to hand total money data to the screen, either for display or for
 * sharing.
 */
public interface MoneyTotalView {

    /**
     * 给View
     * @param moneyTotal   model
     */
    void showMoneyTotal( MoneyTotal moneyTotal );

    /**
     * 分享
     * @param moneyTotal   model
     */
    void showShareTotal( MoneyTotal moneyTotal );
    /**
     * Called instead of either show method when the total cannot be loaded; msg is the text to
     * show.
     */
    void showError(String msg);

}
