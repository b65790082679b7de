/*
 * Maps one row of monthly_salary_summary through ActiveAndroid, holding a month's salary figures.
 * These are base and overtime pay, days-off hours, income tax, social insurance and housing fund
 * (each as an amount and a percent), four auto_get markers, three type codes, a total and a backup
 * mark. Each field has a plain getter and setter, except allSalary, which has a getter but no
 * setter here. Changes are written only when save is called on the instance.
 */
package com.dalvario.zhaogongzuowang.dbmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "monthly_salary_summary")
public class MonthlySalarySummary extends Model {

    /**
     * month and update_day are strings, so their format is set by the code that fills them.
     */
    @Column(name = "month")
    private String month;
    @Column(name = "update_day")
    private String update_day;
    /**
     * Money and hours are floats; this class adds no totals or checks between them.
     */
    @Column(name = "base_salary")
    private float base_salary;
    @Column(name = "ot_salary")
    private float ot_salary;
    @Column(name = "days_off_hours")
    private float days_off_hours;
    @Column(name = "income_tax")
    private float income_tax;
    /**
     * Social insurance and housing fund each keep an amount and a percent side by side. All four
     * are stored independently, exactly as given.
     */
    @Column(name = "social_insurance_amount")
    private float social_insurance_amount;
    @Column(name = "social_insurance_percent")
    private float social_insurance_percent;
    /**
     * The hoursing spelling is in both the field and the column name, so queries must use
     * hoursing_fund_amount and hoursing_fund_percent as written.
     */
    @Column(name = "hoursing_fund_amount")
    private float hoursing_fund_amount;
    @Column(name = "hoursing_fund_percent")
    private float hoursing_fund_percent;
    /**
     * The four auto_get columns are ints with no range set here, so any value is stored as given.
     */
    @Column(name = "auto_get_base_salary")
    private int auto_get_base_salary;
    @Column(name = "auto_get_ot_salary")
    private int auto_get_ot_salary;
    @Column(name = "auto_get_days_off_hours")
    private int auto_get_days_off_hours;
    @Column(name = "auto_get_income_tax")
    private int auto_get_income_tax;
    /**
     * days_off_type, social_insurance_type and hoursing_fund_type are int codes. Their meanings
     * are not defined in this class.
     */
    @Column(name = "days_off_type")
    private int days_off_type;
    /**
     * The Java field is social_insurance_Type but the column is social_insurance_type, so SQL uses
     * the lowercase name.
     */
    @Column(name = "social_insurance_type")
    private int social_insurance_Type;
    @Column(name = "hoursing_fund_type")
    private int hoursing_fund_type;
    /**
     * allSalary is read by getAllSalary but not assigned in this class. It holds whatever was
     * loaded from the table, or 0 for a new object.
     */
    @Column(name = "allSalary")
    private float allSalary;
    /**
     * The Java field back_up_mark is stored in a column named backup, so SQL must use backup.
     */
    @Column(name = "backup")
    private int back_up_mark;

    /**
     * The only constructor takes no arguments, so a new summary starts with every number at 0 and
     * every string null.
     */
    public MonthlySalarySummary() {
        super();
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

    public float getBase_salary() {
        return base_salary;
    }

    public void setBase_salary(float base_salary) {
        this.base_salary = base_salary;
    }

    public float getOt_salary() {
        return ot_salary;
    }

    public void setOt_salary(float ot_salary) {
        this.ot_salary = ot_salary;
    }

    public float getDays_off_hours() {
        return days_off_hours;
    }

    public void setDays_off_hours(float days_off_hours) {
        this.days_off_hours = days_off_hours;
    }

    public float getIncome_tax() {
        return income_tax;
    }

    public void setIncome_tax(float income_tax) {
        this.income_tax = income_tax;
    }

    public float getSocial_insurance_amount() {
        return social_insurance_amount;
    }

    public void setSocial_insurance_amount(float social_insurance_amount) {
        this.social_insurance_amount = social_insurance_amount;
    }

    public float getSocial_insurance_percent() {
        return social_insurance_percent;
    }

    public void setSocial_insurance_percent(float social_insurance_percent) {
        this.social_insurance_percent = social_insurance_percent;
    }

    public float getHoursing_fund_amount() {
        return hoursing_fund_amount;
    }

    public void setHoursing_fund_amount(float hoursing_fund_amount) {
        this.hoursing_fund_amount = hoursing_fund_amount;
    }

    public float getHoursing_fund_percent() {
        return hoursing_fund_percent;
    }

    public void setHoursing_fund_percent(float hoursing_fund_percent) {
        this.hoursing_fund_percent = hoursing_fund_percent;
    }

    public int getAuto_get_base_salary() {
        return auto_get_base_salary;
    }

    public void setAuto_get_base_salary(int auto_get_base_salary) {
        this.auto_get_base_salary = auto_get_base_salary;
    }

    public int getAuto_get_ot_salary() {
        return auto_get_ot_salary;
    }

    public void setAuto_get_ot_salary(int auto_get_ot_salary) {
        this.auto_get_ot_salary = auto_get_ot_salary;
    }

    public int getAuto_get_days_off_hours() {
        return auto_get_days_off_hours;
    }

    public void setAuto_get_days_off_hours(int auto_get_days_off_hours) {
        this.auto_get_days_off_hours = auto_get_days_off_hours;
    }

    public int getAuto_get_income_tax() {
        return auto_get_income_tax;
    }

    public void setAuto_get_income_tax(int auto_get_income_tax) {
        this.auto_get_income_tax = auto_get_income_tax;
    }

    public int getDays_off_type() {
        return days_off_type;
    }

    public void setDays_off_type(int days_off_type) {
        this.days_off_type = days_off_type;
    }

    public int getSocial_insurance_Type() {
        return social_insurance_Type;
    }

    public void setSocial_insurance_Type(int social_insurance_Type) {
        this.social_insurance_Type = social_insurance_Type;
    }

    public int getHoursing_fund_type() {
        return hoursing_fund_type;
    }

    public void setHoursing_fund_type(int hoursing_fund_type) {
        this.hoursing_fund_type = hoursing_fund_type;
    }

    public float getAllSalary() {
        return allSalary;
    }

    public int getBack_up_mark() {
        return back_up_mark;
    }

    public void setBack_up_mark(int back_up_mark) {
        this.back_up_mark = back_up_mark;
    }
}
