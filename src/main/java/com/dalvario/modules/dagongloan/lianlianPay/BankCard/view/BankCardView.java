/*
 * Screen callbacks for the bank-card presenter: the supported-bank list and the card query result,
 * each with its own error path.
 */
package com.dalvario.modules.dagongloan.lianlianPay.BankCard.view;

import com.dalvario.modules.dagongloan.lianlianPay.BankCard.Model.SupporBank;

import java.util.List;

public interface BankCardView{
    void showSupportBanks(List<SupporBank> supportBanks);
    void showResult(String msg);
    void showError(String msg);
    void showResultError(String error);
}
