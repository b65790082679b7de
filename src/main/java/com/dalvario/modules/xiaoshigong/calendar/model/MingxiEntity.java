/*
 * Immutable row for the detail list; all six values are strings fixed in the constructor and read
 * through getters.
 */
package com.dalvario.modules.xiaoshigong.calendar.model;

/**
 * 流水明细的一行
 */
public class MingxiEntity {
    private String date;
    private String week;
    private String money_hour;
    private String money_all;
    private String content;
    private String time_all;

    /**
     * Argument order must match the parameter names; all six are String, so swapped arguments
     * still compile and show in the wrong place.
     */
    public MingxiEntity(String date, String week, String money_hour, String money_all, String content, String time_all) {
        this.date = date;
        this.week = week;
        this.money_hour = money_hour;
        this.money_all = money_all;
        this.content = content;
        this.time_all = time_all;
    }

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public String getMoney_hour() {
        return money_hour;
    }

    public String getMoney_all() {
        return money_all;
    }

    public String getContent() {
        return content;
    }

    public String getTime_all() {
        return time_all;
    }
}
