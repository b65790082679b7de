package com.dalvario.dgq.jjbHome.model;

/**
 * The loan entrance label on the home tab: its text and colour.
 */
public class DgdLabel {
    public String word;
    public String color;
}
