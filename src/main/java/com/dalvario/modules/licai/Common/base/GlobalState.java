package com.dalvario.modules.licai.Common.base;

public class GlobalState {

    public static String primaryLabel="";
    public static String secondaryLabel="";
    public static String extraLabel="";

    public static int primaryState=0;
    public static int secondaryState=0;
    public static int extraState=0;

}
