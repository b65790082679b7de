/*
 * Three operation kinds: onResume, onPause and onClick.
 */
package com.dalvario.dgq.entity.enums;

public enum OpType {
    onResume, onPause, onClick
}
