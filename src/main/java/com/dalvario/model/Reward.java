package com.dalvario.model;

/**
 * 任务奖励列表的一项; key 为所在分组名
 */
public class Reward {
    public int id;
    public String key;
    public String name;
    public String title;
    public String desc;
    public String icon;
    /** 0 去完成, 1 已完成, 2 可展开详情 */
    public int status;
    public boolean isShow;
}
