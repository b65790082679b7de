/*
 * Plain holder of one app's name, package and version fields.
 */
package com.dalvario.model;

/**
 * 已安装/运行中的应用
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
}
