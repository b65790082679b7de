/*
 * Mutable cell record with public fields and no behaviour of its own.
 */
package com.dalvario.zhaogongzuowang.keyboard.model;

/**
 * 工时网格的一格：小时数文字、位置、是否选中
 */
public class SrGridEntity {
    public String num;
    public int pos;
    public boolean isSelect;
}
