/*
 * Static fields that let screens share the current product, labels and states without passing
 * arguments; each value lasts for the process and starts empty or 0.
 */
package com.dalvario.modules.licai.Common.base;

public class GlobalState {

    public static String primaryLabel="";
    public static String secondaryLabel="";
    public static String extraLabel="";

    public static int primaryState=0;
    public static int secondaryState=0;
    public static int extraState=0;

    /** 当前产品（产品详情页写入，确认购买与购买结果页读取） */
    public static int productId=0;
    public static String productName="";
    public static String annualizedYield="";
    public static int deadline=0;
    public static int continueStatus=0;
    public static int productIDIn9F=0;
    /** 到期处理方式 */
    public static String labelD="";

}
