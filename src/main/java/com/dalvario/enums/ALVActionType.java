/*
 * The constant names are lowercase, and name() returns them as written.
 */
package com.dalvario.enums;

/**
 * 列表加载动作: 下拉刷新或上拉加载更多
 */
public enum ALVActionType {
    onRefresh, onload
}
