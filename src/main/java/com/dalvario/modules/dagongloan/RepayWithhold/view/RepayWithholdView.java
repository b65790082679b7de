package com.dalvario.modules.dagongloan.RepayWithhold.view;

import com.dalvario.modules.dagongloan.RepayWithhold.model.BankListModel;
import com.dalvario.modules.dagongloan.model.Province;

import java.util.List;

public interface RepayWithholdView {

    void onSmsCodeSent();
    void openBindCardPage(String path);
    void showBankList(List<BankListModel> bankList);
    /**
     * Passes a failed request's message and code together with the request type (1 provinces,
     * 2 banks, 3 card binding, 4 SMS code).
     */
    void showRequestError(String error,int code,int type);
    void showProvinces(List<Province> provinceList);
}
