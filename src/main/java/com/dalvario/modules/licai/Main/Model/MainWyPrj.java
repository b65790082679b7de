/*
 * Public-field holder for one product entry: ids, name, profit text, duration, type.
 */
package com.dalvario.modules.licai.Main.Model;

/**
 * 理财产品
 */
public class MainWyPrj {
    public int id;
    public int prdId;
    public String prdName;
    public String profit;
    public String timeLong;
    public int type;
}
