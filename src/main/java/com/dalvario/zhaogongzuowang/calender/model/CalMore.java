/*
 * Posted over EventBus by the calendar activity; isMore set to true turns multi-select on.
 */
package com.dalvario.zhaogongzuowang.calender.model;

/**
 * 日历多选模式开关事件
 */
public class CalMore {
    public boolean isMore;
}
