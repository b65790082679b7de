package com.dalvario.modules.dagongloan.RepayWithhold.view;

import com.dalvario.modules.dagongloan.RepayWithhold.model.BankListModel;
import com.dalvario.modules.dagongloan.model.Province;

import java.util.List;

public interface RepayWithholdView {

    void showLoadingDialog();
    void showToast5(String msg);
    void showBankList(List<BankListModel> bankList);
    /**
     * Passes the area label together with the chosen province and city codes.
     */
    void showSelectedArea(String areaText,int provinceCode,int cityCode);
    void showProvinces(List<Province> provinceList);
}
