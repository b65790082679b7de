/*
 * Subclasses implement onSingleClick, and onClick filters out clicks that come too soon after the
 * last accepted one.
 */
package com.dalvario.zhaogongzuowang.base;

import android.view.View;

/**
 * 防止快速重复点击: 距上次有效点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Ignored clicks don't move lastClickTime: after a click accepted at t, clicks at t+600
        // and t+1000 are ignored and t+1001 is accepted.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);
}
