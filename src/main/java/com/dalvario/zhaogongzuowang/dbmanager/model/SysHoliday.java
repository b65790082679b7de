/*
 * Read-only ActiveAndroid mapping of sys_holiday rows: a date string, an int ot_type_code and a
 * remark. The class has no setters, so values come only from loaded rows.
 */
package com.dalvario.zhaogongzuowang.dbmanager.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "sys_holiday")
public class SysHoliday extends Model {

    @Column(name = "h_date")
    private String h_date;
    @Column(name = "ot_type_code")
    private int ot_type_code;
    @Column(name = "remark")
    private String remark;

    public SysHoliday() {
        super();
    }

    public String gethDate() {
        return h_date;
    }

    public int getOtTypeCode() {
        return ot_type_code;
    }

    public String getRemark() {
        return remark;
    }
}
