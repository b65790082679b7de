package com.dalvario.modules.dagongloan.RepayWithhold.view;

/**
 * Withhold request outcomes: success, failure text, form to open, code data, notice.
 */
public interface WithholdCallback {
    void onSuccess();

    void onFailure(String message);

    void onOpenUrl(String formData);

    void onVerifyCode(String jsonData);

    void showNotice(String message);
}
