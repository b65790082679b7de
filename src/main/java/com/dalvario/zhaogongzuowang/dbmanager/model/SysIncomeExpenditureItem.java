/*
 * ActiveAndroid mapping of sys_income_expenditure_item rows with a description, an id, a type and
 * a need_days count. Description and id have getters and setters, while incomeExpenditureType and
 * needDays have setters only. Nothing validates any value before it is saved.
 */
package com.dalvario.zhaogongzuowang.dbmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "sys_income_expenditure_item")
public class SysIncomeExpenditureItem extends Model {

    @Column(name = "income_expenditure_desc")
    private String incomeExpenditureDesc;
    @Column(name = "income_expenditure_id")
    private int incomeExpenditureId;
    @Column(name = "income_expenditure_type")
    private int incomeExpenditureType;
    /**
     * Stored as an int under need_days, with no range enforced.
     */
    @Column(name = "need_days")
    private int needDays;

    public SysIncomeExpenditureItem() {
        super();
    }

    public String getIncomeExpenditureDesc() {
        return incomeExpenditureDesc;
    }

    public void setIncomeExpenditureDesc(String incomeExpenditureDesc) {
        this.incomeExpenditureDesc = incomeExpenditureDesc;
    }

    public int getIncomeExpenditureId() {
        return incomeExpenditureId;
    }

    public void setIncomeExpenditureId(int incomeExpenditureId) {
        this.incomeExpenditureId = incomeExpenditureId;
    }

    public void setIncomeExpenditureType(int incomeExpenditureType) {
        this.incomeExpenditureType = incomeExpenditureType;
    }

    public void setNeedDays(int needDays) {
        this.needDays = needDays;
    }
}
