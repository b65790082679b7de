/*
 * Holds one attendance detail row as plain public strings: date, weekday, overtime multiple, hours
 * and remark, leave type, hours and remark, a detail text and a shift type. Because the fields are
 * public, callers can read or write them directly, and setters with short names such as
 * setOtDuration and setLeaveDuration write to the long-named fields overtimeHours and leaveHours.
 */
package com.dalvario.zhaogongzuowang;

/**
 * 考勤明细列表的一行：日期、星期、加班倍数/时长/备注、请假类型/时长/备注、班次
 */
public class AttendanceItem {
    public String date;
    public String weekday;
    public String multiple;
    public String overtimeRemark;
    public String overtimeHours;
    public String leaveType;
    public String leaveRemark;
    public String leaveHours;
    /**
     * detail and shiftType have no accessor in this class, so they are read and written through
     * the public field.
     */
    public String detail;
    public String shiftType;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public void setOtRemark(String overtimeRemark) {
        this.overtimeRemark = overtimeRemark;
    }

    public String getOvertimeHours() {
        return overtimeHours;
    }

    public void setOtDuration(String overtimeHours) {
        this.overtimeHours = overtimeHours;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public void setLeaveRemark(String leaveRemark) {
        this.leaveRemark = leaveRemark;
    }

    public String getLeaveHours() {
        return leaveHours;
    }

    public void setLeaveDuration(String leaveHours) {
        this.leaveHours = leaveHours;
    }
}
