/*
 * Five fixed operation names; their declared order sets each constant's ordinal.
 */
package com.dalvario.zhaogongzuowang.dbmanager;

/**
 * 操作日志的操作类型
 */
public enum OP_type {
    onResume, onClick, onEdit, onScroll, onPause
}
