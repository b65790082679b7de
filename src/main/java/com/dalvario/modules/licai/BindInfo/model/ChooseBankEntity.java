/*
 * One bank row: id, bank name, limits as strings, icon and bank code.
 */
package com.dalvario.modules.licai.BindInfo.model;

/**
 * 支持的银行
 */
public class ChooseBankEntity {
    public int id;
    public String bankName;
    public String singleLimit;
    public String dayLimit;
    public String bankIcon;
    public String fuyouBankCode;
}
