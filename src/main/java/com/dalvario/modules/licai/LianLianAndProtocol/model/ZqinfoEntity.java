/*
 * Public-field holder of loan details, all kept as strings, including amount, yearly rate and
 * term.
 */
package com.dalvario.modules.licai.LianLianAndProtocol.model;

/**
 * 借款信息
 */
public class ZqinfoEntity {
    public String loanPurpose;
    public String applicationIDLocal;
    public String loanAmount;
    public String yearlyLoanRate;
    public String loanTerm;
    public String customerNameLocal;
}
