/*
 * Fetches the user's order list one page at a time for a ContractView and sends the outcome back
 * into that view. loadList reads the view's current page index and hands the request, the action
 * type and the caller's list to the inherited requestList. On success the view receives the data,
 * refreshes, stores the end mark, stops loading with animation and advances its page. On failure
 * it shows the error text, gets end mark 1 and stops without animation.
 */
package com.dalvario.modules.dagongloan.contract.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.IndexedCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.contract.view.ContractView;
import com.dalvario.modules.dagongloan.model.OrderNumber;

import java.util.List;

public class ContractListPresenter extends BaseRequestHelper<OrderNumber> {
    ContractView view;
    public ContractListPresenter(ContractView view) {
        this.view=view;
    }
    public void loadList(ALVActionType actionType, List<OrderNumber> list) {
        requestList(LoanApi.getMyOrderList(view.getPageIndex()), actionType, list, new IndexedCallback<OrderNumber>() {
            @Override
            public void onPageLoaded(int page, List<OrderNumber> data, int endMark) {
                view.setOrders(data);
                view.refreshList();
                view.setEndMark(endMark);
                view.setAnimated(true);
                // The page advances only after a success, so a failed page is requested again with
                // the same index next time.
                view.nextPage();
            }

            @Override
            public void onError(int code, String errMsg) {
                view.showMessage(errMsg);
                // A failure always sets end mark 1, whatever page was being loaded.
                view.setEndMark(1);
                view.setAnimated(false);
            }
        });
    }
}
