/*
 * Callbacks the presenter drives for a screen that shows transactions and holdings; the screen
 * exposes the lists it holds so new results are parsed against them.
 */
package com.dalvario.modules.licai.Transaction.view;

import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.Transaction.Model.TransactionEntity;

import java.util.List;

public interface TransactionListView {
    void showTransactions(List<TransactionEntity> transactionEntities);

    List<TransactionEntity> getTransactions();


    void showRefreshError(String info);


    void showHoldings(List<MineMoneyEntity> mineList);

    void showLoadMoreError(String hint);

    List<MineMoneyEntity> getHoldings();


    void hideProgress();

    void onLoadMoreFinished();
}
