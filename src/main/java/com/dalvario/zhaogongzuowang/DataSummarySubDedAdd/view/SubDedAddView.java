/*
 * Callback for the add and replace flows, receiving the saved item's income_expenditure_id.
 */
package com.dalvario.zhaogongzuowang.DataSummarySubDedAdd.view;

/**
 * 添加一个项目
 */
public interface SubDedAddView {
    void onItemSaved(int id);
}
