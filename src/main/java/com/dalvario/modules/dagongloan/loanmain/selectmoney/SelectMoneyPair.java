/*
 * Holds two SelectMoney values in public, mutable fields and has no logic of its own.
 */
package com.dalvario.modules.dagongloan.loanmain.selectmoney;

import com.dalvario.modules.dagongloan.model.SelectMoney;

public class SelectMoneyPair {
    public SelectMoney first;
    public SelectMoney second;
}
