package com.dalvario.zhaogongzuowang.frontCover.model;

/**
 * The splash's ad target: type (1 web, 2 post, 3/5 main tab, 4 sign-in, 9 contest), title, value.
 */
public class FrontCover {
    public int type;
    public String title;
    public String value;
}
