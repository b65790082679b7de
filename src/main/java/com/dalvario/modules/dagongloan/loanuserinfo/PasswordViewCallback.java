/*
 * View callback contract covering error, message and prompt text, button and animation toggles,
 * the submit result, start, finish and numeric code errors.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

public abstract interface PasswordViewCallback {

    void showError(String msg);

    void showMessage(String msg);

    void showPrompt(String msg);

    void setButtonEnabled(boolean isEnabled);

    void setAnimated(boolean b);

    void onSubmitResult(boolean success, String data);

    void onStart();

    void onFinish();

    void onCodeError(int code);
}
