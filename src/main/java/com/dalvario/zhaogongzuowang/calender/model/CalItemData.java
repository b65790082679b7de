/*
 * Data for one calendar page. calItemList is keyed by an Integer, and the other two maps have no
 * declared key or value types.
 */
package com.dalvario.zhaogongzuowang.calender.model;

import java.util.Map;

/**
 * 日历一页的数据：计薪周期、节假日、休息日与每天的记录
 */
public class CalItemData {
    public String m_start_day;
    public String date_from;
    public String date_to;
    public Map holidayByCalendar;
    public Map workingDay;
    public Map<Integer, CalItem> calItemList;
}
