/*
 * Plain holder for a province's numeric id and display name.
 */
package com.dalvario.widget.wheel.address;

/**
 * 省
 */

public class Province2 {
    public int id;
    public String name;
}
