/*
 * A plain holder for one day's calendar values, filled and read by other classes without checks.
 */
package com.dalvario.zhaogongzuowang.calender.model;

/**
 * 日历上一天的记录：加班、请假小时，班次，加班类型，是否有备注
 */
public class CalItem {
    public String date;
    public int day;
    public float otTime;
    public float VaTime;
    public int shift;
    public boolean multiselect;
    public int type;
    public boolean remark;
}
