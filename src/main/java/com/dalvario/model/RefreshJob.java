package com.dalvario.model;

/**
 * EventBus event: the main screen asks the job tab with this tabId to reload.
 */
public class RefreshJob {
    public int tabId;

    public RefreshJob(int tabId) {
        this.tabId = tabId;
    }
}
