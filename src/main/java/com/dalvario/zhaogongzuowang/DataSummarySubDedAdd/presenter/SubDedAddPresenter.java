/*
 * Adds a monthly income or expenditure item, or swaps an old one for a new one, by first asking
 * the server to create it and then copying the server's answer into the local ActiveAndroid
 * tables. Both methods refuse with a toast when an active custom item with the same description
 * already exists for that month. The server response becomes a MonthIncomeExpenditureCustomItem
 * row. A MonthlyIncomeExpenditureSummary row, linked to it by income_expenditure_id, is also
 * written when addItem gets type 1, and always in replaceItem. Local writes run inside one
 * transaction.
 */
package com.dalvario.zhaogongzuowang.DataSummarySubDedAdd.presenter;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.DataSummarySubDedAdd.view.SubDedAddView;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthIncomeExpenditureCustomItem;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysIncomeExpenditureItem;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

import java.sql.Date;
import java.util.List;

/**
 * 添加一个项目Presenter
 */
public class SubDedAddPresenter extends BaseRequestHelper{
    SubDedAddView view;
    Context context;
    public SubDedAddPresenter(SubDedAddView view,Context context) {
        this.view = view;
        this.context = context;
    }

    //Item添加
    public void addItem(final int type, final String desc,final int flag,final String month) {
        // Rows with back_up_mark -1 are left out, so a description replaced earlier this month can
        // be added again. The same description in another month is not a duplicate.
        List<MonthIncomeExpenditureCustomItem> itemList= new Select().from(MonthIncomeExpenditureCustomItem.class).where("income_expenditure_desc=? and back_up_mark <> -1 and month =?",desc,month).execute();
       if(null != itemList && itemList.size()>0){
            BaseApp.showToast("数据已存在");
        }else if((new Select().from(SysIncomeExpenditureItem.class).where("income_expenditure_desc=?",desc)).count()<=0){
        // The request is sent only when no system item has the same description. If one does, no
        // request is made, no toast is shown and the call returns.
        AsyncRequestClient.request(ApiRequest.addMonthSalary(desc,flag,month), new ResultListener() {
            @Override
            public void onSuccess(int statusCode, String message, Object info) {
                // This call is paired with endTransaction() on both the success path and the exception path.
                // view.onItemSaved runs only when every step before it has succeeded.
                ActiveAndroid.beginTransaction();
                try {
                    // The new item's income_expenditure_id comes from this server payload and is
                    // reused for the summary row and the view callback.
                    MonthIncomeExpenditureCustomItem  monthIncomeExpenditureCustomItem = JsonUtils.parseResults(info.toString(), MonthIncomeExpenditureCustomItem.class);
                    monthIncomeExpenditureCustomItem.setNeed_days(0);
                    Date  date =new Date(System.currentTimeMillis());
                    // java.sql.Date.toString gives the yyyy-mm-dd form, so update_day holds only
                    // the calendar day.
                    monthIncomeExpenditureCustomItem.setUpdate_day(date.toString());
                    monthIncomeExpenditureCustomItem.setMonth(month);
                    monthIncomeExpenditureCustomItem.setNeed_days(0);
                    monthIncomeExpenditureCustomItem.setBack_up_mark(0);
                    monthIncomeExpenditureCustomItem.save();
                    // Only type 1 also creates a summary row, marked chosen with is_choosed 1.
                    // Other types store just the custom item.
                    if(type ==1 ){
                        MonthlyIncomeExpenditureSummary summary = new MonthlyIncomeExpenditureSummary();
                        summary.setBack_up_mark(0);
                        summary.setMonth(month);
                        summary.setIs_choosed(1);
                        Date date1 = new Date(System.currentTimeMillis());
                       summary.setUpdate_day(date1.toString());
                       summary.setNeed_days(0);
                       summary.setIncome_exp_desc(desc);
                       summary.setIncome_exp_type(flag);
                       summary.setIncome_expenditure_id(monthIncomeExpenditureCustomItem.getIncome_expenditure_id());
                        summary.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    view.onItemSaved(monthIncomeExpenditureCustomItem.getIncome_expenditure_id());
                } catch (Exception e) {
                    // A failure in parsing or saving rolls back every row of this transaction,
                    // because setTransactionSuccessful was not reached, and the view is not
                    // notified.
                    e.printStackTrace();
                    ActiveAndroid.endTransaction();
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Object info) {
                // A server rejection only shows the server's message; nothing is written locally.
                BaseApp.showToast(message);
            }
        });
      }
    }

    // 用新项目替换旧项目
    public void replaceItem(final String oldDesc, final String desc,final int flag,final String month) {
        // The duplicate check is on the new description, not oldDesc, within the same month and
        // among active rows only.
        List<MonthIncomeExpenditureCustomItem> cuList= new Select().from(MonthIncomeExpenditureCustomItem.class).where("income_expenditure_desc=? and back_up_mark <> -1 and month=?",desc,month).execute();
        //判断新的行业Item是否已存在
        if(null != cuList && cuList.size()>0){
            BaseApp.showToast("数据已存在");
        }else {
            List<MonthIncomeExpenditureCustomItem> noList = new Select().from(MonthIncomeExpenditureCustomItem.class).where("income_expenditure_desc=? and back_up_mark <> -1 and month =?", desc,month).execute();
            if(null != noList && noList.size()>0){
            BaseApp.showToast("数据已存在");
            }else {
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                    }
                    @Override
                    public void onResult(int statusCode, String message, Object info) {
                        ActiveAndroid.beginTransaction();
                        try {
                            // 将新的数据存入数据表中
                            MonthIncomeExpenditureCustomItem monthIncomeExpenditureCustomItem = JsonUtils.parseResults(info.toString(), MonthIncomeExpenditureCustomItem.class);
                            monthIncomeExpenditureCustomItem.setNeed_days(0);
                            Date date = new Date(System.currentTimeMillis());
                            monthIncomeExpenditureCustomItem.setUpdate_day(date.toString());
                            monthIncomeExpenditureCustomItem.setMonth(month);
                            monthIncomeExpenditureCustomItem.setNeed_days(0);
                            monthIncomeExpenditureCustomItem.setBack_up_mark(0);
                            monthIncomeExpenditureCustomItem.save();
                            //将老数据的mark值变为－1
                            new Update(MonthIncomeExpenditureCustomItem.class).set("back_up_mark = -1").where("income_expenditure_desc=? and month=?", oldDesc, month).execute();
                            // This read must come before the summary update below. It filters out
                            // -1 rows, so running it afterwards would find nothing and the old
                            // amount would not carry over. executeSingle gives one matching row,
                            // or null when none exists.
                            MonthlyIncomeExpenditureSummary oldMonthlyIncomeExpenditureSummary = (MonthlyIncomeExpenditureSummary) new Select().from(MonthlyIncomeExpenditureSummary.class).where("income_exp_desc =? and month=? and back_up_mark <> -1", oldDesc, month).executeSingle();
                            MonthlyIncomeExpenditureSummary summary = new MonthlyIncomeExpenditureSummary();
                            summary.setBack_up_mark(0);
                            summary.setMonth(month);
                            summary.setIs_choosed(1);
                            Date date2 = new Date(System.currentTimeMillis());
                            summary.setUpdate_day(date2.toString());
                            summary.setNeed_days(0);
                            summary.setIncome_exp_desc(desc);
                            summary.setIncome_exp_type(flag);
                            summary.setIncome_expenditure_id(monthIncomeExpenditureCustomItem.getIncome_expenditure_id());
                            // Carries the old summary's amount over to the new summary. Without an
                            // old summary the value is left unset.
                            if (oldMonthlyIncomeExpenditureSummary != null) {
                                summary.setIncome_exp_value(oldMonthlyIncomeExpenditureSummary.getIncome_exp_value());
                            }
                            summary.setMonth(month);
                            summary.save();
                            // Retires all summary rows for oldDesc in this month. The new row uses
                            // desc, so it is untouched unless the two descriptions match.
                            new Update(MonthlyIncomeExpenditureSummary.class).set("back_up_mark = -1").where("income_exp_desc=? and month=?", oldDesc, month).execute();
                            ActiveAndroid.setTransactionSuccessful();
                            ActiveAndroid.endTransaction();
                            view.onItemSaved(monthIncomeExpenditureCustomItem.getIncome_expenditure_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ActiveAndroid.endTransaction();
                        }
                    }
                };
                // The callback's onFailure is empty, so a failed replace leaves the local tables
                // as they were and shows nothing.
                requestSimple(ApiRequest.addMonthSalary(desc,flag,month), callback);
            }
        }
    }
}
