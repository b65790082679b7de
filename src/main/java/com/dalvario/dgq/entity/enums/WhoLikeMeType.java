/*
 * Two directions, LikeMe and Ilike.
 */
package com.dalvario.dgq.entity.enums;

public enum WhoLikeMeType {
    LikeMe, Ilike
}
