/*
 * A bare event object; the sender fills pos before posting it over EventBus.
 */
package com.dalvario.zhaogongzuowang.calender.model;

/**
 * 宿主请求给第pos页（相对本月）已选的多天记工
 */
public class ToSelectMore {
    public int pos;
}
