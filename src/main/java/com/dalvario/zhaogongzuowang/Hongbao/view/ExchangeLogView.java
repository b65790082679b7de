/*
 * Contract for handing a screen its exchange records, or an error message, to display.
 */
package com.dalvario.zhaogongzuowang.Hongbao.view;

import com.dalvario.zhaogongzuowang.Hongbao.model.ExchangeLog;

import java.util.List;

public interface ExchangeLogView{

    /**
     * 给View  显示兑换记录
     * @param history   model
     */
    void showExchangeLogs( List<ExchangeLog> history );

    void showError(String msg);

}
