/*
 * Maps one row of monthly_income_expenditure_summary through ActiveAndroid, holding one income or
 * expenditure entry for a month. The entry has a description, a value, a type, an item id, an
 * update day, day counts, a chosen flag and a backup mark. Fields are reached only through plain
 * getters and setters and are written when save is called on the instance.
 */
package com.dalvario.zhaogongzuowang.dbmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "monthly_income_expenditure_summary")
public class MonthlyIncomeExpenditureSummary extends Model {

    /**
     * month and update_day are strings, so their format is set by the code that fills them.
     */
    @Column(name = "month")
    private String month;
    @Column(name = "income_exp_desc")
    private String income_exp_desc;
    @Column(name = "update_day")
    private String update_day;
    /**
     * oldItem is a string column written in camel case, unlike the snake-case columns beside it.
     */
    @Column(name = "oldItem")
    private String oldItem;
    /**
     * The entry's amount, kept as a float; the sign and meaning of the value are not checked here.
     */
    @Column(name = "income_exp_value")
    private float income_exp_value;
    @Column(name = "custom_total_days")
    private float custom_total_days;
    /**
     * income_expenditure_id uses the same column name as in MonthIncomeExpenditureCustomItem. The
     * type column here is income_exp_type, not income_expenditure_type.
     */
    @Column(name = "income_expenditure_id")
    private int income_expenditure_id;
    @Column(name = "income_exp_type")
    private int income_exp_type;
    /**
     * auto_get_days, is_choosed and need_days are plain ints. This class puts no limit on them, so
     * 0, 1 or any other number is stored as given.
     */
    @Column(name = "auto_get_days")
    private int auto_get_days;
    @Column(name = "is_choosed")
    private int is_choosed;
    @Column(name = "need_days")
    private int need_days;
    @Column(name = "back_up_mark")
    private int back_up_mark;

    /**
     * The only constructor takes no arguments, so rows start empty and are filled through the
     * setters.
     */
    public MonthlyIncomeExpenditureSummary() {
        super();
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getIncome_exp_desc() {
        return income_exp_desc;
    }

    public void setIncome_exp_desc(String income_exp_desc) {
        this.income_exp_desc = income_exp_desc;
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

    public float getIncome_exp_value() {
        return income_exp_value;
    }

    public void setIncome_exp_value(float income_exp_value) {
        this.income_exp_value = income_exp_value;
    }

    public float getCustom_total_days() {
        return custom_total_days;
    }

    public void setCustom_total_days(float custom_total_days) {
        this.custom_total_days = custom_total_days;
    }

    public int getIncome_expenditure_id() {
        return income_expenditure_id;
    }

    public void setIncome_expenditure_id(int income_expenditure_id) {
        this.income_expenditure_id = income_expenditure_id;
    }

    public int getIncome_exp_type() {
        return income_exp_type;
    }

    public void setIncome_exp_type(int income_exp_type) {
        this.income_exp_type = income_exp_type;
    }

    public int getAuto_get_days() {
        return auto_get_days;
    }

    public void setAuto_get_days(int auto_get_days) {
        this.auto_get_days = auto_get_days;
    }

    public int getIs_choosed() {
        return is_choosed;
    }

    public void setIs_choosed(int is_choosed) {
        this.is_choosed = is_choosed;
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
}
