/*
 * Registers and signs in, in two steps. Submit validates the fields and posts mobileReg with the
 * channel, current user id, mobile, encoded password, code, location code and device details. A
 * successful reply starts a FrontCoverLoginBiz password login with the same mobile and password.
 * That login answers through onPrepared or onLoginRequired, implemented here, and success ends the
 * screen with RESULT_OK, which the login screen treats as signed in.
 */
package com.dalvario.zhaogongzuowang.loginManage.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.crypto.PasswordEncoder;
import com.dalvario.zhaogongzuowang.frontCover.FrontCoverCallback;
import com.dalvario.zhaogongzuowang.frontCover.login.FrontCoverLoginBiz;
import com.dalvario.zhaogongzuowang.request.ApiRequest;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

/**
 * Registers a mobile number with its SMS code and a password, then signs the new user in and
 * answers RESULT_OK.
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener, FrontCoverCallback {

    private EditText mobileInput, codeInput, passwordInput;
    private final BaseRequestHelper requestHelper = new BaseRequestHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_activity);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("注册");
        ((TextView) findViewById(R.id.btn_account_submit)).setText("注册");
        mobileInput = (EditText) findViewById(R.id.et_account_mobile);
        codeInput = (EditText) findViewById(R.id.et_account_code);
        passwordInput = (EditText) findViewById(R.id.et_account_password);
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.tv_account_send_code).setOnClickListener(this);
        findViewById(R.id.btn_account_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Final so the callback can reuse the mobile for the follow-up login.
        final String mobile = mobileInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_title_back:
                finish();
                break;
            case R.id.tv_account_send_code:
                if (mobile.length() != 11) {
                    showToast("请输入正确的手机号");
                } else {
                    // Type 1 requests a registration code. Success only shows a toast.
                    requestHelper.requestSimple(ApiRequest.sendSms(mobile, 1), new ResultCallback() {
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
                // Kept final and unencoded, then encoded again with the same encoder for the
                // follow-up login.
                final String password = passwordInput.getText().toString().trim();
                if (mobile.length() != 11) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("密码不能为空");
                } else {
                    // The dialog stays open across both requests. It is hidden on registration
                    // failure or in either login callback.
                    showLoadingDialog(true);
                    // Arguments are positional, so their order must match the mobileReg parameter
                    // list.
                    requestHelper.requestSimple(ApiRequest.mobileReg(DeviceUtil.getChannel(this),
                            UserManager.getInstance().user.jjbUid, mobile, PasswordEncoder.encode(password), code,
                            BaseApp.userSession.locationCode, DeviceUtil.getSubscriberId(), DeviceUtil.getBrand(),
                            DeviceUtil.getScreenSize(), DeviceUtil.getMacAddress(), DeviceUtil.getDeviceId(),
                            DeviceUtil.getAndroidId(), DeviceUtil.getSdkVersion(), DeviceUtil.getModel(),
                            "android", DeviceUtil.getVersionName()), new ResultCallback() {
                        @Override
                        public void onResult(int status, String msg, Object result) {
                            // A new login helper is built on each success, with this activity for
                            // every argument, so its callbacks arrive here.
                            new FrontCoverLoginBiz(UserRegisterActivity.this, UserRegisterActivity.this,
                                    UserRegisterActivity.this).login(mobile, PasswordEncoder.encode(password));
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

    @Override
    public void onPrepared() {
        // Login after registration succeeded: calls UserManager load, shows a toast and returns
        // RESULT_OK.
        hideProgress2();
        UserManager.getInstance().load();
        showToast("登录成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginRequired() {
        // Registration went through but login failed, so the screen stays open with only a toast.
        hideProgress2();
        showToast("登录失败");
    }
}
