/*
 * Holds one statistics line as display text plus an int ot_type_id. The getters and setters copy
 * values without formatting or arithmetic, so amounts must be formatted before they are set, and
 * an unset field reads back null.
 */
package com.dalvario.zhaogongzuowang.entity;

/**
 * 一种加班倍数的统计：倍数、小时、金额、时薪
 */
public class StatisticsRecordData {

    /**
     * The only numeric field. Sums and the hourly rate are strings.
     */
    private int ot_type_id;
    private String sumType;
    private String sumHours;
    private String sumMoney;
    private String hourMoney;

    public int getOt_type_id() {
        return ot_type_id;
    }

    public void setOt_type_id(int ot_type_id) {
        this.ot_type_id = ot_type_id;
    }

    public String getSumType() {
        return sumType;
    }

    public void setSumType(String sumType) {
        this.sumType = sumType;
    }

    public String getSumHours() {
        return sumHours;
    }

    public void setSumHours(String sumHours) {
        this.sumHours = sumHours;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(String sumMoney) {
        this.sumMoney = sumMoney;
    }

    public String getHourMoney() {
        return hourMoney;
    }

    public void setHourMoney(String hourMoney) {
        this.hourMoney = hourMoney;
    }
}
