package com.dalvario.modules.licai.Transaction.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Transaction.Model.TransactionEntity;
import com.dalvario.modules.licai.Transaction.view.TransactionDataView;

/**
 * Presenter for a single order's items. The parsed TransactionEntity goes to onDataLoaded and a
 * failure message to onRequestFailed.
 */
public class TransactionPresenter extends BaseRequestHelper<TransactionEntity> {

    TransactionDataView view;

    public TransactionPresenter(TransactionDataView view) {
        this.view = view;
    }

    /**
     * orderId is passed as is to investmentByOrder. onResult ignores code and msg and uses only the
     * parsed data.
     */
    public void loadTransactions(String orderId) {
        requestParsed(ApiRequests.investmentByOrder(orderId), new ResultCallback<TransactionEntity>() {
            @Override
            public void onResult(int code, String msg, TransactionEntity data) {
                view.onDataLoaded(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onRequestFailed(msg);
            }
        });
    }
}
