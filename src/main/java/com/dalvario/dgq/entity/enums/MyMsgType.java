/*
 * Enum with one constant, normal, so it has one possible value.
 */
package com.dalvario.dgq.entity.enums;

public enum MyMsgType {
    normal
}
