/*
 * String-only holder for bName, bIdCard, useTo, bMoney, backLimit and an agreement URL.
 */
package com.dalvario.modules.licai.Main.Model;

/**
 * 债权
 */
public class ZqShowEntity {
    public String bName;
    public String bIdCard;
    public String useTo;
    public String bMoney;
    public String backLimit;
    public String agreementUrl;
}
