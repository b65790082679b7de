/*
 * ActiveAndroid model for table hour_wage: each @Column field maps to the named column, and Model
 * supplies saving and loading. Serializable lets an instance travel inside an Intent or Bundle.
 */
package com.dalvario.modules.xiaoshigong.SetSalary.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "hour_wage")
public class HourWage extends Model implements java.io.Serializable {

    @Column(name = "remark")
    private String remark;
    @Column(name = "hour_salary")
    private float hour_salary;
    @Column(name = "guid")
    private String guid;
    @Column(name = "backup")
    private int backup;

    /**
     * ActiveAndroid builds loaded rows through this no-argument constructor.
     */
    public HourWage() {
        super();
    }

    /**
     * guid and backup are set only here; this class gives guid a getter and backup none.
     */
    public HourWage(String remark, float hour_salary, String guid, int backup) {
        super();
        this.remark = remark;
        this.hour_salary = hour_salary;
        this.guid = guid;
        this.backup = backup;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getHour_salary() {
        return hour_salary;
    }

    public void setHour_salary(float hour_salary) {
        this.hour_salary = hour_salary;
    }

    public String getGuid() {
        return guid;
    }
}
