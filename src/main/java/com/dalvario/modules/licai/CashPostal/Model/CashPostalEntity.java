/*
 * One order row with its money values kept as strings; CashPostalListAdapter shows repayMoney,
 * baseMoney and profitMoney, each with a 元 suffix.
 */
package com.dalvario.modules.licai.CashPostal.Model;

/**
 * 可取出金额 / 订单投资详情
 */
public class CashPostalEntity {
    public String orderId;
    public int state;
    public String repayMoney;
    public String baseMoney;
    public String profitMoney;

    public String productName;
    public String amount;
    public String orderTime;
    public String startTime;
    public String endTime;
    public String payType;
    public String continueStatus;
    public String outPutMonery;
    public String rate;
}
