/*
 * Called by the delete presenter after the local rows are removed.
 */
package com.dalvario.zhaogongzuowang.DataSummarySubDedAdd.view;

/**
 * 删除数据表中的此项数据
 */
public interface SubDedDeleteView {
    void refresh();
}
