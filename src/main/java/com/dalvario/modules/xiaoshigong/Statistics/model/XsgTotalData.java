/*
 * Summary holder: hours and salary as floats, days and start day as strings.
 */
package com.dalvario.modules.xiaoshigong.Statistics.model;

/**
 * 小时工一个周期的汇总：工时、出勤天数、起始日、收入
 */
public class XsgTotalData {
    public float Hour;
    public String Days;
    public String M_day_from;
    public float Salary;
}
