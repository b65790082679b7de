/*
 * Maps one row of month_income_expenditure_custom_item through ActiveAndroid. A row holds an item
 * id and type, a description, the month and update day as strings, two day counts and a backup
 * mark. Every column has a plain getter and setter. To change a row, callers set fields and then
 * call save, which ActiveAndroid's Model provides.
 */
package com.dalvario.zhaogongzuowang.dbmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "month_income_expenditure_custom_item")
public class MonthIncomeExpenditureCustomItem extends Model {

    @Column(name = "income_expenditure_id")
    private int income_expenditure_id;
    @Column(name = "income_expenditure_type")
    private int income_expenditure_type;
    @Column(name = "need_days")
    private int need_days;
    @Column(name = "back_up_mark")
    private int back_up_mark;
    @Column(name = "income_expenditure_desc")
    private String income_expenditure_desc;
    /**
     * month and update_day are plain strings, so their format is whatever the code that fills them
     * writes.
     */
    @Column(name = "month")
    private String month;
    @Column(name = "update_day")
    private String update_day;
    /**
     * oldItem is a string column written in camel case, unlike the snake-case columns around it.
     */
    @Column(name = "oldItem")
    private String oldItem;
    /**
     * custom_total_days is a float while need_days is an int, so only this column can hold a
     * fraction such as 1.5 days.
     */
    @Column(name = "custom_total_days")
    private float custom_total_days;

    /**
     * The only constructor takes no arguments, so a new item starts empty and is filled through
     * the setters.
     */
    public MonthIncomeExpenditureCustomItem() {
        super();
    }

    public int getIncome_expenditure_id() {
        return income_expenditure_id;
    }

    public void setIncome_expenditure_id(int income_expenditure_id) {
        this.income_expenditure_id = income_expenditure_id;
    }

    public int getIncome_expenditure_type() {
        return income_expenditure_type;
    }

    public void setIncome_expenditure_type(int income_expenditure_type) {
        this.income_expenditure_type = income_expenditure_type;
    }

    public int getNeed_days() {
        return need_days;
    }

    public void setNeed_days(int need_days) {
        this.need_days = need_days;
    }

    public int getBack_up_mark() {
        return back_up_mark;
    }

    public void setBack_up_mark(int back_up_mark) {
        this.back_up_mark = back_up_mark;
    }

    public String getIncome_expenditure_desc() {
        return income_expenditure_desc;
    }

    public void setIncome_expenditure_desc(String income_expenditure_desc) {
        this.income_expenditure_desc = income_expenditure_desc;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getUpdate_day() {
        return update_day;
    }

    public void setUpdate_day(String update_day) {
        this.update_day = update_day;
    }

    public String getOldItem() {
        return oldItem;
    }

    public void setOldItem(String oldItem) {
        this.oldItem = oldItem;
    }

    public float getCustom_total_days() {
        return custom_total_days;
    }

    public void setCustom_total_days(float custom_total_days) {
        this.custom_total_days = custom_total_days;
    }
}
