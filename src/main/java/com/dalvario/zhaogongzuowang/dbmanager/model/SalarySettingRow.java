/*
 * Maps one row of the salary_setting table through ActiveAndroid: each annotated field is a
 * column, and Model supplies the persistence, so callers fill a row through the constructor or
 * setters and then save it. The getters and setters only copy values in and out. Nothing here
 * checks ranges, converts the date strings or keeps related columns consistent.
 */
package com.dalvario.zhaogongzuowang.dbmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * ActiveAndroid reads these name strings to build and query the table, so editing one points the
 * field at a different column.
 */
@Table(name = "salary_setting")
public class SalarySettingRow extends Model {

    @Column(name = "base_salary")
    private float baseSalary;
    @Column(name = "hour_salary")
    private float hourSalary;
    /**
     * weekday, weekend and holiday are columns separate from weekday_salary, weekend_salary and
     * holiday_salary below. The second constructor fills only these three.
     */
    @Column(name = "weekday")
    private float weekday;
    @Column(name = "weekend")
    private float weekend;
    @Column(name = "holiday")
    private float holiday;
    @Column(name = "weekday_salary")
    private float weekdaySalary;
    @Column(name = "weekend_salary")
    private float weekendSalary;
    @Column(name = "holiday_salary")
    private float holidaySalary;
    @Column(name = "type_id")
    private int type_id;
    /**
     * The dates are stored as text in whatever form the caller writes. No parsing happens in this
     * class.
     */
    @Column(name = "active_date")
    private String activeDate;
    @Column(name = "create_date")
    private String createDate;
    @Column(name = "update_date")
    private String update_date;
    @Column(name = "m_start_day")
    private String m_start_day;
    /**
     * The guid column is held in the field giud, reached through getGiud and setGiud.
     */
    @Column(name = "guid")
    private String giud;
    /**
     * Only setBackup fills this, so a row from either constructor holds 0 until set.
     */
    @Column(name = "backup")
    private int backup;

    /**
     * ActiveAndroid builds the rows it loads through this no-argument constructor. Every column
     * starts at 0 or null.
     */
    public SalarySettingRow() {
        super();
    }

    /**
     * Fills nine columns. weekdaySalary, weekendSalary, holidaySalary, update_date, m_start_day
     * and backup stay 0 or null, and a row saved right away stores those defaults.
     */
    public SalarySettingRow(float baseSalary, float hourSalary, float weekday, float weekend, float holiday, int type_id,
                            String activeDate, String createDate, String giud) {
        super();
        this.baseSalary = baseSalary;
        this.hourSalary = hourSalary;
        this.weekday = weekday;
        this.weekend = weekend;
        this.holiday = holiday;
        this.type_id = type_id;
        this.activeDate = activeDate;
        this.createDate = createDate;
        this.giud = giud;
    }

    public float getBaseSalary() {
        return baseSalary;
    }

    public void setBaseSalary(float baseSalary) {
        this.baseSalary = baseSalary;
    }

    public float getHourSalary() {
        return hourSalary;
    }

    public void setHourSalary(float hourSalary) {
        this.hourSalary = hourSalary;
    }

    public float getWeekday() {
        return weekday;
    }

    public void setWeekday(float weekday) {
        this.weekday = weekday;
    }

    public float getWeekend() {
        return weekend;
    }

    public void setWeekend(float weekend) {
        this.weekend = weekend;
    }

    public float getHoliday() {
        return holiday;
    }

    public void setHoliday(float holiday) {
        this.holiday = holiday;
    }

    public float getWeekdaySalary() {
        return weekdaySalary;
    }

    public void setWeekdaySalary(float weekdaySalary) {
        this.weekdaySalary = weekdaySalary;
    }

    public float getWeekendSalary() {
        return weekendSalary;
    }

    public void setWeekendSalary(float weekendSalary) {
        this.weekendSalary = weekendSalary;
    }

    public float getHolidaySalary() {
        return holidaySalary;
    }

    public void setHolidaySalary(float holidaySalary) {
        this.holidaySalary = holidaySalary;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getM_start_day() {
        return m_start_day;
    }

    public void setM_start_day(String m_start_day) {
        this.m_start_day = m_start_day;
    }

    public String getGiud() {
        return giud;
    }

    public void setGiud(String giud) {
        this.giud = giud;
    }

    public int getBackup() {
        return backup;
    }

    public void setBackup(int backup) {
        this.backup = backup;
    }
}
