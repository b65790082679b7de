/*
 * A static holder: any code reads or replaces cycleSetting directly, and the value lasts as long
 * as the process.
 */
package com.dalvario.zhaogongzuowang.calender;

import com.dalvario.zhaogongzuowang.entity.CalendarData;

/**
 * 月历的计薪周期设置，CalendarAdapter 按它的起始日排列日期
 */
public class CalenderActivity {
    public static CalendarData cycleSetting;
}
