/*
 * Holds product detail fields: deadline as a number plus a separate unit code, yield as a string,
 * minimum investment, and a tips title.
 */
package com.dalvario.modules.licai.lcComments.model;

/**
 * 理财产品详情；产品提示
 */
public class LcCommEntity {
    public int id;
    public String productName;
    public int deadline;
    public int deadlineUnit;
    public String annualizedYield;
    public int continueStatus;
    public String productIDIn9F;
    public int minInvestamt;

    public String tipsTitle;
}
