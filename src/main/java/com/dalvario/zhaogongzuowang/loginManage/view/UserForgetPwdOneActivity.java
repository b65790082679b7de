/*
 * Password reset screen that reuses the shared account layout and relabels it in initViews. The
 * send button requests an SMS code with sendSms type 2. The submit button checks the mobile, code
 * and new password before calling resetPassword with the encoded password. Both requests go
 * through one BaseRequestHelper and answer with a toast; only a successful reset closes the
 * screen.
 */
package com.dalvario.zhaogongzuowang.loginManage.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.crypto.PasswordEncoder;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

/**
 * Forgot password: the mobile's SMS code sets a new password.
 */
public class UserForgetPwdOneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobileInput, codeInput, passwordInput;
    private final BaseRequestHelper requestHelper = new BaseRequestHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_forget_pwd_one_activity);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("找回密码");
        ((TextView) findViewById(R.id.btn_account_submit)).setText("重置密码");
        mobileInput = (EditText) findViewById(R.id.et_account_mobile);
        codeInput = (EditText) findViewById(R.id.et_account_code);
        passwordInput = (EditText) findViewById(R.id.et_account_password);
        // The shared layout's password field holds the new password on this screen.
        passwordInput.setHint("请设置新密码");
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.tv_account_send_code).setOnClickListener(this);
        findViewById(R.id.btn_account_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The mobile number is read on every click, before the switch.
        String mobile = mobileInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_title_back:
                finish();
                break;
            case R.id.tv_account_send_code:
                if (mobile.length() != 11) {
                    showToast("请输入正确的手机号");
                } else {
                    // Sends type 2, where registration sends type 1. Success only shows a toast,
                    // so nothing on screen records that a code was sent.
                    requestHelper.requestSimple(ApiRequest.sendSms(mobile, 2), new ResultCallback() {
                        @Override
                        public void onResult(int status, String msg, Object result) {
                            showToast("验证码发送成功");
                        }

                        @Override
                        public void onFailure(int status, String msg) {
                            showToast(msg);
                        }
                    });
                }
                break;
            case R.id.btn_account_submit:
                String code = codeInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // Validation stops at the first failure: the mobile must be 11 characters, then
                // the code and the password must be non-empty after trimming.
                if (mobile.length() != 11) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("密码不能为空");
                } else {
                    // The loading dialog is closed in both callbacks.
                    showLoadingDialog(true);
                    requestHelper.requestSimple(ApiRequest.resetPassword(mobile, code, PasswordEncoder.encode(password)),
                            new ResultCallback() {
                                @Override
                                public void onResult(int status, String msg, Object result) {
                                    hideProgress2();
                                    showToast("重置密码成功");
                                    // Finishes without setting a result.
                                    finish();
                                }

                                @Override
                                public void onFailure(int status, String msg) {
                                    hideProgress2();
                                    showToast(msg);
                                }
                            });
                }
                break;
        }
    }
}
