package com.dalvario.zhaogongzuowang.calender.model;

/**
 * 日历页通知宿主的事件：0 退出多选，1 多选未选中日期，2 多选已选中日期，3 单日编辑完成
 */
public class ActMore {
    public int type;
}
