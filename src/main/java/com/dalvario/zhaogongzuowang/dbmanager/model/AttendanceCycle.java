/*
 * Maps one row of attendance_cycle through ActiveAndroid, storing a month start day as a string
 * and an integer backup column.
 */
package com.dalvario.zhaogongzuowang.dbmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "attendance_cycle")
public class AttendanceCycle extends Model {

    @Column(name = "m_start_day")
    private String mStartDay;
    @Column(name = "backup")
    private int backup;

    public AttendanceCycle() {
        super();
    }

    /**
     * Only fills the fields; nothing is stored until save is called.
     */
    public AttendanceCycle(String mStartDay, int backup) {
        super();
        this.mStartDay = mStartDay;
        this.backup = backup;
    }

    public String getmStartDay() {
        return mStartDay;
    }
}
