package com.dalvario.model;

/**
 * EventBus 事件: 发现页某个标签页回到顶部并刷新
 */
public class RefreshFound {
    public int tabId;
}
