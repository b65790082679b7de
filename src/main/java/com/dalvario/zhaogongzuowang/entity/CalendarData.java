/*
 * Serializable with public, unchecked fields, so whoever fills it must keep the date strings, the
 * split parts and days consistent.
 */
package com.dalvario.zhaogongzuowang.entity;

import java.io.Serializable;

/**
 * 计薪周期：起止日期（yyyy-MM-dd）、各自的年月日与天数
 */
public class CalendarData implements Serializable {
    public String dataFrom;
    public String dataTo;
    public int dataFromYear;
    public int dataFromMonth;
    public int dataFromDay;
    public int dataToYear;
    public int dataToMonth;
    public int dataToDay;
    public int days;
}
