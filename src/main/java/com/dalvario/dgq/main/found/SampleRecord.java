package com.dalvario.dgq.main.found;

/**
 * A sample row that the "me" tab fills when the invite entry is tapped.
 */
public class SampleRecord {
    public int id;
    public String guid;
    public int count;
    public int total;
    public double amount;
    public double price;
    public double rate;
    public double balance;
    public double score;
    public String createDate;
    public String updateDate;
    public String startDate;
    public String endDate;
}
