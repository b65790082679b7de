/*
 * Pairs a month label with its standard working hours, as stored in hours.
 */
package com.dalvario.zhaogongzuowang.zhgs.WorkingHour.view.model;

/**
 * 综合工时：某月的标准工作小时数
 */
public class WorkingHourModel {
    public String month;
    public float hours;

    public WorkingHourModel(String month, float hours) {
        this.month = month;
        this.hours = hours;
    }
}
