/*
 * Plain data holder for a checkable item with a value, a name, and yuan_hour and mins strings.
 */
package com.dalvario.zhaogongzuowang.entity;

public class DedAdd {
    public int is_checked;
    public int item;
    public float item_value;
    public String item_name;
    public String yuan_hour = "0.0";
    public String mins = "0";
}
