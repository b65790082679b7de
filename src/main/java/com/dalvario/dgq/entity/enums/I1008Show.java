/*
 * Enum with one constant, index, so it has one possible value.
 */
package com.dalvario.dgq.entity.enums;

public enum I1008Show {
    index
}
