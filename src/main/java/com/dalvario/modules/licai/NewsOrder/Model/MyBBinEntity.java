/*
 * Holder for one received record: id, status flags, creation time, description and three profit
 * totals as strings.
 */
package com.dalvario.modules.licai.NewsOrder.Model;

/**
 * 理财金 (finance_gold_receive_log)
 */
public class MyBBinEntity {
    public int id;
    public boolean isTakeOut;
    public int receiveStatus;
    public String createTime;
    public String description;

    public String cumulativeProfits;
    public String extractingProfits;
    public String extractedProfits;

    /**
     * Nested product details (name, amount, deadline, expected annual), all kept as strings.
     */
    public FinanceGold financeGoldLocal;

    public static class FinanceGold {
        public String productName;
        public String amount;
        public String deadline;
        public String expectAnnual;
    }
}
