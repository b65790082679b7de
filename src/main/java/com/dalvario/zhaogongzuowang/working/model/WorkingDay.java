/*
 * An ActiveAndroid row in the working_day table: one int column for each weekday, a backup flag, a
 * start day and a guid.
 */
package com.dalvario.zhaogongzuowang.working.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "working_day")
public class WorkingDay extends Model {

    @Column(name = "mon")
    public int mon;
    @Column(name = "tue")
    public int tue;
    @Column(name = "wed")
    public int wed;
    @Column(name = "thu")
    public int thu;
    @Column(name = "fri")
    public int fri;
    @Column(name = "sat")
    public int sat;
    @Column(name = "sun")
    public int sun;
    @Column(name = "backup")
    public int backup;
    @Column(name = "start_day")
    public String start_day;
    @Column(name = "guid")
    public String guid;

    /**
     * ActiveAndroid needs a no-argument constructor to create rows when it loads them.
     */
    public WorkingDay() {
        super();
    }

    /**
     * backup is not set here, so a new row starts with 0.
     */
    public WorkingDay(int mon, int tue, int wed, int thu, int fri, int sat, int sun, String start_day, String guid) {
        super();
        this.mon = mon;
        this.tue = tue;
        this.wed = wed;
        this.thu = thu;
        this.fri = fri;
        this.sat = sat;
        this.sun = sun;
        this.start_day = start_day;
        this.guid = guid;
    }
}
