/*
 * Callbacks a contract list screen exposes so a presenter can read its page index and push orders,
 * paging state and messages into it.
 */
package com.dalvario.modules.dagongloan.contract.view;

import java.util.List;

public interface ContractView{

    void setOrders(List list);

    void setAnimated(boolean animated);

    void  setEndMark(int endMark);

    void refreshList();

    int getPageIndex();

    void nextPage();

    void showMessage(String message);
}
