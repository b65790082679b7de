/*
 * Serializable data holder for a checkable item with a value, a name, and yuan_day and days
 * strings defaulting to "0.0" and "0".
 */
package com.dalvario.zhaogongzuowang.entity;

import java.io.Serializable;

public class SubAdd implements Serializable {
    public int is_checked;
    public int item;
    public float item_value;
    public String item_name;
    public String yuan_day = "0.0";
    public String days = "0";
}
