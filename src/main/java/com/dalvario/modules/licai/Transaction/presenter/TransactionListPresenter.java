/*
 * Loads list pages for two kinds of screen and hands the results to the view given to the
 * constructor. Each constructor sets only one view field and leaves the other null. So
 * refreshTransactions and refreshHoldings need a presenter built with a TransactionListView, and
 * loadTransactionList and loadMoreHoldings need one built with a HoldingListView. Three methods
 * send a request through AsyncRequestClient.requestWithCache, using a page id from the list view,
 * and parse the returned data against the list the view already holds. loadTransactionList instead
 * goes through requestListDetailed of the base helper.
 */
package com.dalvario.modules.licai.Transaction.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.ListCallback;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.Transaction.Model.TransactionEntity;
import com.dalvario.modules.licai.Transaction.view.HoldingListView;
import com.dalvario.modules.licai.Transaction.view.TransactionListView;

import java.util.List;

public class TransactionListPresenter extends BaseRequestHelper<TransactionEntity> {
    /**
     * Set only by the TransactionListView constructor; holdingView is set only by the other
     * constructor.
     */
    TransactionListView transactionView;
    HoldingListView holdingView;


    public TransactionListPresenter(HoldingListView view) {
        this.holdingView = view;
    }

    public TransactionListPresenter(TransactionListView view) {
        this.transactionView = view;
    }


    public void refreshTransactions(final AutoListView listView, final ListenerType type) {

        // The page id is taken from the list view's page info for the given listener type.
        AsyncRequestClient.requestWithCache(ApiRequests.investmentList(listView.pageInfo.getPageID(type)), new CacheAwareCallback() {
            // Network-cache results are ignored; the view is updated only from the offline cache,
            // on success or on failure.
            @Override
            public void onNetworkCache(int code, String msg, Object data) {

            }

            @Override
            public void onOfflineCache(int code, String msg, Object data) {
                // Offline cache and fresh data take the same path: LcHelper parses them into the
                // view's existing list using the list view and type, and the result is shown
                // before the progress is hidden.
                List<TransactionEntity> transactionEntity = LcHelper.parseList(data, TransactionEntity.class, transactionView.getTransactions(), listView, type);
                transactionView.showTransactions(transactionEntity);
                transactionView.hideProgress();
            }

            @Override
            public void onSuccess(int code, String msg, Object data) {
                List<TransactionEntity> transactionEntity = LcHelper.parseList(data, TransactionEntity.class, transactionView.getTransactions(), listView, type);
                transactionView.showTransactions(transactionEntity);
                transactionView.hideProgress();
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                // A failure passes only the message to the view.
                transactionView.showRefreshError(msg);
            }

        });

    }

    public void loadTransactionList(ALVActionType type) {
        // The page number and the current transactions list both come from the holding view, and
        // results arrive through the four ListCallback methods below.
        requestListDetailed(ApiRequests.amountLogList(holdingView.getPage()), type, holdingView.getTransactions(), new ListCallback() {
            @Override
            public void onLoaded(List list) {
                holdingView.showTransactions(list);
                holdingView.hideProgress();
                holdingView.onLoadComplete();
            }

            @Override
            public void onLoadedPage(List list, int totalPage) {
                // A paged result passes true and totalPage to setPageState; unlike onLoaded and
                // onPageLoaded, this path does not call onLoadComplete.
                holdingView.setPageState(true, totalPage);
                holdingView.showTransactions(list);
                holdingView.hideProgress();
            }

            @Override
            public void onPageLoaded(int currentPage, List list, int totalPage) {
                holdingView.setPageState(true, totalPage);
                holdingView.showTransactions(list);
                holdingView.hideProgress();
                holdingView.onLoadComplete();
            }

            @Override
            public void onError(int code, String msg) {
                // An error passes false with a total of 1 to setPageState before the message is
                // shown.
                holdingView.setPageState(false, 1);
                holdingView.showError(msg);
            }
        });
    }

    public void refreshHoldings(final AutoListView listView, final ListenerType type) {
        // Requests activeOrderItems for the page id and fills the holdings of the
        // TransactionListView.
        AsyncRequestClient.requestWithCache(ApiRequests.activeOrderItems(listView.pageInfo.getPageID(type)), new CacheAwareCallback() {

            @Override
            public void onNetworkCache(int code, String msg, Object data) {

            }

            @Override
            public void onOfflineCache(int code, String msg, Object data) {
                // The offline cache is parsed by JsonUtils with the key "id" against the current
                // holdings, without the list view and type that the success path gives to
                // LcHelper.
                List<MineMoneyEntity> cashList = JsonUtils.parseKeyedResultList(data, MineMoneyEntity.class, transactionView.getHoldings(), "id");
                transactionView.showHoldings(cashList);
                transactionView.onLoadMoreFinished();
            }

            @Override
            public void onSuccess(int code, String msg, Object data) {
                List<MineMoneyEntity> cashList = LcHelper.parseList(data, MineMoneyEntity.class, transactionView.getHoldings(), listView, type);
                transactionView.showHoldings(cashList);
                transactionView.onLoadMoreFinished();
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                // On failure the list view gets onLoadComplete(false) and end mark 1 before the
                // error message reaches the view.
                listView.onLoadComplete(false);
                listView.setEndMark(1);
                transactionView.showLoadMoreError(msg);
            }
        });
    }

    public void loadMoreHoldings(final AutoListView listView, final ListenerType type) {
        // Requests closedOrderItems and fills the holdings of the HoldingListView; the offline
        // cache and success paths share the same LcHelper parsing.
        AsyncRequestClient.requestWithCache(ApiRequests.closedOrderItems(listView.pageInfo.getPageID(type)), new CacheAwareCallback() {

            @Override
            public void onNetworkCache(int code, String msg, Object data) {

            }

            @Override
            public void onOfflineCache(int code, String msg, Object data) {
                List<MineMoneyEntity> cashList = LcHelper.parseList(data, MineMoneyEntity.class, holdingView.getHoldings(), listView, type);
                holdingView.showHoldings(cashList);
                holdingView.onLoadMoreComplete();
            }

            @Override
            public void onSuccess(int code, String msg, Object data) {
                List<MineMoneyEntity> cashList = LcHelper.parseList(data, MineMoneyEntity.class, holdingView.getHoldings(), listView, type);
                holdingView.showHoldings(cashList);
                holdingView.onLoadMoreComplete();
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                listView.onLoadComplete(false);
                listView.setEndMark(1);
                holdingView.showLoadMoreError(msg);
            }
        });
    }
}
