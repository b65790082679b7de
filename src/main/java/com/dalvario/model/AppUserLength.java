package com.dalvario.model;

/**
 * 当天的用户数, 以 JSON 存在 prefs "appuserlength"
 */
public class AppUserLength {
    public String date;
    public int userLength;
}
