/*
 * Callback pair: delivers loaded data of type T or an error message.
 */
package com.dalvario.modules.licai.Common.base;

/**
 * 理财页面的数据回调：一个数据方法，一个错误方法
 */
public interface BaseView<T> {
    void onDataLoaded(T data);

    void onRequestFailed(String error);
}
