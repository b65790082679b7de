/*
 * Confirms a new phone number with an SMS code, choosing a flow by whether the user already has an
 * 11-character number. A user who has one changes it through SendCodePresenter, and the new number
 * is then written into the saved user and the session. A user without one binds it through
 * BindPhonePresenter with an encoded password. Both flows end in onBindSuccess, which reloads the
 * user and finishes the activity stack.
 */
package com.dalvario.zhaogongzuowang.bindphone.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.bindphone.presenter.BindPhonePresenter;
import com.dalvario.zhaogongzuowang.bindphone.presenter.SendCodePresenter;
import com.dalvario.zhaogongzuowang.crypto.PasswordEncoder;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

/**
 * Second step of binding or changing the phone: the SMS code sent to the new number (extra
 * "mobile") confirms it. A user without a number also sets a login password.
 */
public class ConfimPhoneActivity extends BaseActivity implements View.OnClickListener,
        BindPhoneView, SendCodeView {

    private String mobile;
    private boolean changing;
    private EditText codeInput, passwordInput;
    private BindPhonePresenter bindPresenter;
    private SendCodePresenter changePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confim_phone_activity);
        initViews();
        // initViews must run first because initData reads passwordInput.
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("验证手机号");
        codeInput = (EditText) findViewById(R.id.et_confim_code);
        passwordInput = (EditText) findViewById(R.id.et_confim_password);
    }

    @Override
    protected void initData() {
        mobile = getIntent().getStringExtra("mobile");
        String oldMobile = UserManager.getInstance().user.mobile;
        // Only an existing number of exactly 11 characters counts; an empty or shorter one
        // switches to the bind flow.
        changing = !TextUtils.isEmpty(oldMobile) && oldMobile.length() == 11;
        // The password field is used only for binding, so it is hidden when changing.
        passwordInput.setVisibility(changing ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_confim_mobile)).setText("验证码将发送至 " + mobile);
        bindPresenter = new BindPhonePresenter(this, this);
        changePresenter = new SendCodePresenter(this, this);
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.tv_confim_send_code).setOnClickListener(this);
        findViewById(R.id.btn_confim_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_back:
                finish();
                break;
            case R.id.tv_confim_send_code:
                // In both flows the code is requested for the new number through the bind
                // presenter.
                bindPresenter.requestCode(mobile);
                showToast("正在发送验证码");
                break;
            case R.id.btn_confim_submit:
                String code = codeInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else if (changing) {
                    showLoadingDialog(true);
                    changePresenter.sendCode(mobile, code);
                } else if (TextUtils.isEmpty(password)) {
                    showToast("密码不能为空");
                } else {
                    showLoadingDialog(true);
                    // The password is passed through PasswordEncoder before it leaves the screen.
                    bindPresenter.bindPhone(mobile, code, PasswordEncoder.encode(password));
                }
                break;
        }
    }

    /**
     * The number was changed: the stored user and session take it over.
     */
    @Override
    public void onCodeSent() {
        UserManager userManager = UserManager.getInstance();
        userManager.user.mobile = mobile;
        // The whole user is re-serialized and saved, so the next load sees the new number.
        userManager.save(JsonUtils.toJsonSafe(userManager.user));
        BaseApp.userSession.updateStringField("mobile", mobile);
        onBindSuccess();
    }

    @Override
    public void onBindSuccess() {
        hideProgress2();
        // Reloads the saved user, which after onCodeSent carries the new number.
        UserManager.getInstance().load();
        showToast("绑定成功");
        // Closes every activity the holder tracks, then this one, ending the whole bind flow.
        BaseApp.ActivityStackHolder.getInstance().finishAll();
        finish();
    }

    @Override
    public void onError(String msg) {
        // Submit showed a loading dialog, so errors hide the progress before the toast.
        hideProgress2();
        showToast(msg);
    }
}
