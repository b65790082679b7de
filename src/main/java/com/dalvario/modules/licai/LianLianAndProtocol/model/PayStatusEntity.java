/*
 * Plain holder for a payment page URL and one question-and-answer pair.
 */
package com.dalvario.modules.licai.LianLianAndProtocol.model;

/**
 * 支付信息；常见问题的一行
 */
public class PayStatusEntity {
    public String lianlianUrl;

    public String problemTitle;
    public String problemValue;
}
