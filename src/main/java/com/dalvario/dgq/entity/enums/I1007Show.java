/*
 * Three display choices: dynamic, news and search.
 */
package com.dalvario.dgq.entity.enums;

public enum I1007Show {
    dynamic, news, search
}
