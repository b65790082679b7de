/*
 * Deletes a custom income or expenditure item on the server. When the request reports success
 * through onResult, it removes the matching local custom item and summary rows by
 * income_expenditure_id, then asks the view to refresh.
 */
package com.dalvario.zhaogongzuowang.DataSummarySubDedAdd.presenter;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.DataSummarySubDedAdd.view.SubDedDeleteView;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthIncomeExpenditureCustomItem;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

/**
 * 删除数据表中的此项数据
 */
public class SubDedDeletePresenter extends BaseRequestHelper{
    Context context;
    SubDedDeleteView view;
    public SubDedDeletePresenter(Context context, SubDedDeleteView view) {
        this.context = context;
        this.view = view;
    }

    //Item 删除
    public void deleteItems(String desc,final int id) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFailure(int statusCode, String message) {
            }

            @Override
            public void onResult(int statusCode, String message, Object info) {
                // Unlike the replace path, which sets back_up_mark to -1, these rows are removed
                // outright. Both tables are matched on id only, and desc is sent just to the
                // server.
                new Delete().from(MonthIncomeExpenditureCustomItem.class).where("income_expenditure_id=?", id).execute();
                new Delete().from(MonthlyIncomeExpenditureSummary.class).where("income_expenditure_id=?", id).execute();
                view.refresh();
            }
        };
        requestSimple(ApiRequest.deleteCustomSalary(desc, id), callback);
    }
}
