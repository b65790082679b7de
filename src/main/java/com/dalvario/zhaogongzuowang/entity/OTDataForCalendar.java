/*
 * Plain public holder with no logic. Most values, including ot_hour, leave_hour and leave_mins,
 * are strings, while ot_minute, shift and the ids are ints, so callers parse as needed.
 */
package com.dalvario.zhaogongzuowang.entity;

/**
 * 日历上一天的加班/请假记录
 */
public class OTDataForCalendar {
    public String account_book;
    public int account_id;
    public String h_gz;
    public String jbgz;
    public String leave_h_gz;
    public String leave_hour;
    public String leave_mins;
    public String leave_remark;
    public int leave_type_id;
    public String ot_date;
    public String ot_hour;
    public int ot_minute;
    public String ot_type;
    public int shift;
    public String update_Date;
    public int ot_type_id;
    public String remark;
}
