package com.dalvario.model;

/**
 * All fields are public strings with no validation, including the crash time.
 */
public class CrashModel {

    //崩溃原因
    public String reason;
    public String jid;
    //app版本
    public String appVersion;
    //手机型号
    public String model;
    //手机cpu构架
    public String cpuAbi;
    //手机系统版本
    public String osVersion;
    //手机sdk版本码
    public String sdkVersion;
    //手机信息
    public String vendor;
    //崩溃时间
    public String date;

}
