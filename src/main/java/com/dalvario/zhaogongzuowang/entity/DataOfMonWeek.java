/*
 * Plain public holder with no logic. Days is text, while hours and amounts are floats.
 */
package com.dalvario.zhaogongzuowang.entity;

/**
 * 一个时间段内的加班汇总：天数、小时、加班工资、标准工时与起止日期
 */
public class DataOfMonWeek {
    public String Days;
    public float Hour;
    public float Salary;
    public float basic_Hour;
    public String M_day_from;
    public String M_day_to;
}
