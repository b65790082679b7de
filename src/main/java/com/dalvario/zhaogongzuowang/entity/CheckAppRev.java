package com.dalvario.zhaogongzuowang.entity;

/**
 * The version check's answer: the newest version, where to download it and what it brings.
 */
public class CheckAppRev {
    public String version;
    public String url;
    public String content;
}
