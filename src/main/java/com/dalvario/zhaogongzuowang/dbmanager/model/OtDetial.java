/*
 * Maps one row of ot_detail through ActiveAndroid, holding one date's overtime and leave record. A
 * row holds minutes, a multiplier, hourly, base and leave hourly salaries, type codes, a shift,
 * remarks, add and update dates and a backup integer. Time is stored in minutes and turned into
 * hours by getOtHour and getLeaveHour. Every other field has a plain getter and setter.
 */
package com.dalvario.zhaogongzuowang.dbmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ot_detail")
public class OtDetial extends Model {

    /**
     * otDate is a string, so comparing or sorting dates depends on the format callers write.
     */
    @Column(name = "ot_date")
    private String otDate;
    /**
     * Minutes are floats, so a partial minute such as 90.5 is kept.
     */
    @Column(name = "ot_minute")
    private float otMinute;
    /**
     * otMultiple is stored next to the salaries, but nothing here multiplies them; any pay figure
     * is worked out by callers.
     */
    @Column(name = "ot_multiple")
    private float otMultiple;
    @Column(name = "hour_salary")
    private float hourSalary;
    @Column(name = "base_salary")
    private float baseSalary;
    @Column(name = "leave_hour_salary")
    private float leaveHourSalary;
    /**
     * otTypeCode, shift and leaveTypeId are plain ints with no range enforced here.
     */
    @Column(name = "ot_type_code")
    private int otTypeCode;
    @Column(name = "shift")
    private int shift;
    @Column(name = "leave_type_id")
    private int leaveTypeId;
    /**
     * Leave minutes are a float like otMinute, and the same row can hold both overtime and leave.
     */
    @Column(name = "leave_mins")
    private float leaveMins;
    @Column(name = "leave_remark")
    private String leaveRemark;
    @Column(name = "ot_remark")
    private String otRemark;
    @Column(name = "update_date")
    private String updateDate;
    /**
     * add_date keeps a snake-case Java name while the other fields use camel case; the column is
     * add_date either way.
     */
    @Column(name = "add_date")
    private String add_date;
    @Column(name = "backup")
    private int backup;

    /**
     * The only constructor takes no arguments, so a new record starts with zero minutes and null
     * strings.
     */
    public OtDetial() {
        super();
    }

    public String getOtDate() {
        return otDate;
    }

    public void setOtDate(String otDate) {
        this.otDate = otDate;
    }

    public float getOtMinute() {
        return otMinute;
    }

    public void setOtMinute(float otMinute) {
        this.otMinute = otMinute;
    }

    public float getOtMultiple() {
        return otMultiple;
    }

    public void setOtMultiple(float otMultiple) {
        this.otMultiple = otMultiple;
    }

    public float getHourSalary() {
        return hourSalary;
    }

    public void setHourSalary(float hourSalary) {
        this.hourSalary = hourSalary;
    }

    public float getBaseSalary() {
        return baseSalary;
    }

    public void setBaseSalary(float baseSalary) {
        this.baseSalary = baseSalary;
    }

    public float getLeaveHourSalary() {
        return leaveHourSalary;
    }

    public void setLeaveHourSalary(float leaveHourSalary) {
        this.leaveHourSalary = leaveHourSalary;
    }

    public int getOtTypeCode() {
        return otTypeCode;
    }

    public void setOtTypeCode(int otTypeCode) {
        this.otTypeCode = otTypeCode;
    }

    public int getShift() {
        return shift;
    }

    public void setShift(int shift) {
        this.shift = shift;
    }

    public int getLeaveTypeId() {
        return leaveTypeId;
    }

    public void setLeaveTypeId(int leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }

    public float getLeaveMins() {
        return leaveMins;
    }

    public void setLeaveMins(float leaveMins) {
        this.leaveMins = leaveMins;
    }

    public String getLeaveRemark() {
        return leaveRemark;
    }

    public void setLeaveRemark(String leaveRemark) {
        this.leaveRemark = leaveRemark;
    }

    public String getOtRemark() {
        return otRemark;
    }

    public void setOtRemark(String otRemark) {
        this.otRemark = otRemark;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getBackup() {
        return backup;
    }

    public void setBackup(int backup) {
        this.backup = backup;
    }

    /** 加班小时数 */
    public float getOtHour() {
        // Float division, so 90 minutes gives 1.5 hours and 0 gives 0.
        return otMinute / 60f;
    }

    /** 请假小时数 */
    public float getLeaveHour() {
        // Same conversion as getOtHour, so 30 leave minutes give 0.5.
        return leaveMins / 60f;
    }
}
