/*
 * Callbacks the presenter drives for a screen that pages through transactions using getPage and
 * setPageState and also loads holdings, with separate error and completion calls for each list.
 */
package com.dalvario.modules.licai.Transaction.view;

import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.Transaction.Model.TransactionEntity;

import java.util.List;

public interface HoldingListView {

    void showTransactions(List<TransactionEntity> assets);

    List<TransactionEntity> getTransactions();


    void hideProgress();

    void setPageState(boolean b, int totalPage);

    int getPage();

    void showError(String msg);

    void onLoadComplete();


    void showHoldings(List<MineMoneyEntity> mineList);

    void showLoadMoreError(String msg);

    void onLoadMoreComplete();

    List<MineMoneyEntity> getHoldings();


}
