/*
 * ActiveAndroid row of table ot_entity for one day's record: date string, hourly wage, minutes
 * worked, remark, backup and shift, stored as given and read through getters; getWork_Hour
 * converts the minutes into hours.
 */
package com.dalvario.modules.xiaoshigong.calendar.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ot_entity")
public class OtEntity extends Model {

    @Column(name = "date")
    private String date;
    @Column(name = "hourly_wage")
    private float hourly_wage;
    @Column(name = "work_minutes")
    private float work_minutes;
    @Column(name = "remark")
    private String remark;
    @Column(name = "backup")
    private int backup;
    @Column(name = "shift")
    private int shift;

    /**
     * Used by ActiveAndroid when it rebuilds rows loaded from the table.
     */
    public OtEntity() {
        super();
    }

    public OtEntity(String date, float hourly_wage, float work_minutes, String remark, int backup, int shift) {
        super();
        this.date = date;
        this.hourly_wage = hourly_wage;
        this.work_minutes = work_minutes;
        this.remark = remark;
        this.backup = backup;
        this.shift = shift;
    }

    public String getDate() {
        return date;
    }

    public float getHourly_wage() {
        return hourly_wage;
    }

    public float getWork_minutes() {
        return work_minutes;
    }

    public String getRemark() {
        return remark;
    }

    public int getBackup() {
        return backup;
    }

    public int getShift() {
        return shift;
    }

    /** 工时（小时） */
    public float getWork_Hour() {
        // Float division, so 90 minutes give 1.5 and 45 give 0.75; MeterialCalendarXsgData passes
        // this value as each day's otTime.
        return work_minutes / 60f;
    }
}
