/*
 * Callbacks MeansPresenter uses to give the detail screen loaded DGDInfoModel data, submit and SMS
 * results, or an error message.
 */
package com.dalvario.modules.dagongloan.Means.feature;

import com.dalvario.modules.dagongloan.Means.model.DGDInfoModel;

public interface DgdInfoView {
    void showDgdInfo(DGDInfoModel model);
    void showContactInfo(DGDInfoModel model);
    void showPhoneInfo(DGDInfoModel model);
    void showError(String msg);
    void onBaseSubmitted();
    void onCompanySubmitted();
    void onInfoTypeSubmitted();
    void onVerifyCodeSent();
    void onSmsCodeSent();
}
