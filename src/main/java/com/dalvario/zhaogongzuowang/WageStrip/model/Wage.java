/*
 * ActiveAndroid model for one month's wage strip, stored in table jll_wage with one column per
 * field.
 */
package com.dalvario.zhaogongzuowang.WageStrip.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "jll_wage")
public class Wage extends Model {

    /**
     * WageStripActivity shows salary when type is 0 and reason otherwise.
     */
    @Column(name = "type")
    public int type;
    @Column(name = "year")
    public int year;
    @Column(name = "month")
    public int month;
    @Column(name = "backup")
    public int backup;
    @Column(name = "deleted")
    public int deleted;
    @Column(name = "salary")
    public double salary;
    @Column(name = "localpath")
    public String localpath;
    @Column(name = "companyname")
    public String companyname;
    @Column(name = "picture")
    public String picture;
    @Column(name = "reason")
    public String reason;
    @Column(name = "remark")
    public String remark;

    /**
     * ActiveAndroid builds rows through this no-argument constructor when loading them.
     */
    public Wage() {
        super();
    }
}
