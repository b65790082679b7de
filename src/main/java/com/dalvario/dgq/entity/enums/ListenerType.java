/*
 * PostsPageID resets to page 1 on onRefresh and keeps its current page on onload.
 */
package com.dalvario.dgq.entity.enums;

public enum ListenerType {
    onRefresh, onload
}
