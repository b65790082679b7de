/*
 * Plain data holder for one drawer option, filled either field by field or through the
 * four-argument constructor.
 */
package com.dalvario.dgq.jjbHome.model;

public class DrawerModel {
    public int id;
    public String title;
    public String desc;
    /**
     * DrawerDialog uses this as the starting value of its countdown.
     */
    public int secs;
    public String detail;
    public String detail1;
    public String detail2;
    public int type = 0;
    
    public DrawerModel() {
    }
    
    public DrawerModel(int id, String title, String desc, int secs) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.secs = secs;
    }
}
