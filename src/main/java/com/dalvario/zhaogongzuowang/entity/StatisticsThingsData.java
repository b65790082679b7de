/*
 * Holds four shift totals and five leave totals as display strings. Each field has a plain getter
 * and setter with no parsing, totals or defaults. An unset field reads back null, so whatever
 * shows these values must handle that, and any summing must be done before the values are set.
 */
package com.dalvario.zhaogongzuowang.entity;

/**
 * 班次与请假的统计
 */
public class StatisticsThingsData {

    /**
     * The four shift fields are text rather than numbers, so a count such as 3 is stored as "3".
     */
    private String shiftMorning;
    private String shiftDay;
    private String shiftMid;
    private String shiftNight;
    /**
     * The five leave fields follow the same rule: strings set from already computed values, never
     * computed here.
     */
    private String leaveThings;
    private String leaveSick;
    private String leaveTiaoxiu;
    private String leavePaid;
    private String leaveOther;

    public String getShiftMorning() {
        return shiftMorning;
    }

    public void setShiftMorning(String shiftMorning) {
        this.shiftMorning = shiftMorning;
    }

    public String getShiftDay() {
        return shiftDay;
    }

    public void setShiftDay(String shiftDay) {
        this.shiftDay = shiftDay;
    }

    public String getShiftMid() {
        return shiftMid;
    }

    public void setShiftMid(String shiftMid) {
        this.shiftMid = shiftMid;
    }

    public String getShiftNight() {
        return shiftNight;
    }

    public void setShiftNight(String shiftNight) {
        this.shiftNight = shiftNight;
    }

    public String getLeaveThings() {
        return leaveThings;
    }

    public void setLeaveThings(String leaveThings) {
        this.leaveThings = leaveThings;
    }

    public String getLeaveSick() {
        return leaveSick;
    }

    public void setLeaveSick(String leaveSick) {
        this.leaveSick = leaveSick;
    }

    public String getLeaveTiaoxiu() {
        return leaveTiaoxiu;
    }

    public void setLeaveTiaoxiu(String leaveTiaoxiu) {
        this.leaveTiaoxiu = leaveTiaoxiu;
    }

    public String getLeavePaid() {
        return leavePaid;
    }

    public void setLeavePaid(String leavePaid) {
        this.leavePaid = leavePaid;
    }

    public String getLeaveOther() {
        return leaveOther;
    }

    public void setLeaveOther(String leaveOther) {
        this.leaveOther = leaveOther;
    }
}
