/*
 * Plain data holder of public fields for one switch entry: text, icon, image and action fields,
 * integer flags, and times kept as strings.
 */
package com.dalvario.dgq.jjbHome.model;

public class SwitchIndex {

    public int id;
    public String name;
    public String desc;
    public String title;
    public String icon;
    public String flowTips;
    public int isDel;
    public int status;
    public String createTime;
    public String modifyTime;
    public int actionKey;
    public String actionValue;
    public String image;
    public String image2;
    public int isShow;
    public String startTime;
    public String endTime;
}
