/*
 * Single callback with no arguments, so listeners learn nothing about what changed.
 */
package com.dalvario.zhaogongzuowang.keyboard.view;

/**
 * 工时网格选中变化后的回调
 */
public interface KeyboardCallback {
    void onAction();
}
