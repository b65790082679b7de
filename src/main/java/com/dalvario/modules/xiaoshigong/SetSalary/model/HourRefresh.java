/*
 * Event object carrying one refresh flag, given through the constructor.
 */
package com.dalvario.modules.xiaoshigong.SetSalary.model;

/**
 * 时薪方案变化后通知记工页刷新的事件
 */
public class HourRefresh {
    public boolean refresh;

    public HourRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
