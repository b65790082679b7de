package com.dalvario.dgq.main.model;

/**
 * A switchable entry of the "me" pages: shown when isShow is 1, with its title, tips and link.
 */
public class SwitchMy {
    public int isShow;
    public String title;
    public String tips;
    public String actionValue;
}
