/*
 * Sign-in screen with two modes, toggled by the switch text. Password mode sends the mobile and
 * the encoded password through FrontCoverLoginBiz. Code mode sends the mobile and the SMS code
 * through BindPhonePresenter. Both report through callbacks implemented here: onPrepared and
 * onBindSuccess lead to onLoggedIn, while onLoginRequired and onError hide the progress and show a
 * toast. Registration runs as a child screen, and its success closes this screen too.
 */
package com.dalvario.zhaogongzuowang.loginManage.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.bindphone.presenter.BindPhonePresenter;
import com.dalvario.zhaogongzuowang.base.LoginFrom;
import com.dalvario.zhaogongzuowang.bindphone.view.BindPhoneView;
import com.dalvario.zhaogongzuowang.crypto.PasswordEncoder;
import com.dalvario.zhaogongzuowang.frontCover.FrontCoverCallback;
import com.dalvario.zhaogongzuowang.frontCover.login.FrontCoverLoginBiz;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

/**
 * Login by mobile and password (FrontCoverLoginBiz) or by mobile and SMS code
 * (BindPhonePresenter). Both store the session; the screen then answers RESULT_OK.
 */
public class Loging_Activity extends BaseActivity implements View.OnClickListener,
        FrontCoverCallback, BindPhoneView {

    private EditText mobileInput, passwordInput, codeInput;
    private View codeLayout;
    private TextView switchText;
    private Button loginButton;
    /**
     * False shows the password field and true shows the code field. login reads whichever one is
     * visible.
     */
    private boolean codeMode = false;
    private FrontCoverLoginBiz loginBiz;
    private BindPhonePresenter phonePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loging_activity);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("登录");
        mobileInput = (EditText) findViewById(R.id.et_login_mobile);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        codeInput = (EditText) findViewById(R.id.et_login_code);
        codeLayout = findViewById(R.id.ll_login_code);
        switchText = (TextView) findViewById(R.id.tv_login_switch);
        loginButton = (Button) findViewById(R.id.btn_login);
    }

    @Override
    protected void initData() {
        // This activity is passed for every argument, so results come back through the callback
        // methods below.
        loginBiz = new FrontCoverLoginBiz(this, this, this);
        phonePresenter = new BindPhonePresenter(this, this);
        // The caller's entrance tag, when present, is kept in the app cache under the same key.
        String saEntrance = getIntent().getStringExtra("saEntrance");
        if (saEntrance != null) {
            app.putCache("saEntrance", saEntrance);
        }
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.tv_login_send_code).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        switchText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The mobile number is read on every click, including clicks that do not use it.
        String mobile = mobileInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_title_back:
                finish();
                break;
            case R.id.tv_login_switch:
                codeMode = !codeMode;
                codeLayout.setVisibility(codeMode ? View.VISIBLE : View.GONE);
                passwordInput.setVisibility(codeMode ? View.GONE : View.VISIBLE);
                switchText.setText(codeMode ? "密码登录" : "短信验证码登录");
                break;
            case R.id.tv_login_send_code:
                // Only the length is checked, so any 11-character input passes as a mobile number.
                if (mobile.length() != 11) {
                    showToast("请输入正确的手机号");
                } else {
                    phonePresenter.requestCode(mobile);
                    showToast("正在发送验证码");
                }
                break;
            case R.id.btn_login:
                login(mobile);
                break;
            case R.id.tv_login_forget:
                openActivity(UserForgetPwdOneActivity.class);
                break;
            case R.id.tv_login_register:
                // Request code 300 is matched in onActivityResult.
                startActivityForResult(new Intent(this, UserRegisterActivity.class), 300);
                break;
        }
    }

    private void login(String mobile) {
        // Checks run in order: mobile length first, then the code or password of the current mode.
        // The loading dialog opens only when a request is actually sent.
        if (mobile.length() != 11) {
            showToast("请输入正确的手机号");
        } else if (codeMode) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
            } else {
                showLoadingDialog(true);
                phonePresenter.loginWithPhone(mobile, code);
            }
        } else {
            String password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToast("密码不能为空");
            } else {
                showLoadingDialog(true);
                // The password is encoded with PasswordEncoder before sending, as the register and
                // reset screens also do.
                loginBiz.login(mobile, PasswordEncoder.encode(password));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registering signs the new user in, so this screen is done too.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shared success path for both modes: it hides the progress, calls UserManager load, shows a
     * toast and finishes with RESULT_OK.
     */
    private void onLoggedIn() {
        hideProgress2();
        UserManager.getInstance().load();
        showToast("登录成功");
        // The savings home asked for login: its "mine" screen comes next.
        if (BaseApp.loginFrom == LoginFrom.licaiMainActivity) {
            openActivity(AppConfig.mineActivityClass);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPrepared() {
        onLoggedIn();
    }

    /**
     * Password-login failure, shown with a fixed message.
     */
    @Override
    public void onLoginRequired() {
        hideProgress2();
        showToast("登录失败");
    }

    @Override
    public void onBindSuccess() {
        onLoggedIn();
    }

    /**
     * Code-mode errors show the message passed by the presenter.
     */
    @Override
    public void onError(String msg) {
        hideProgress2();
        showToast(msg);
    }
}
