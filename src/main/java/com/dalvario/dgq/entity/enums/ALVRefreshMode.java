/*
 * Four refresh modes: BOTH, HEAD, FOOT and DISABLE.
 */
package com.dalvario.dgq.entity.enums;

public enum ALVRefreshMode {
    BOTH, HEAD, FOOT, DISABLE
}
