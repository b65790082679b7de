/*
 * Checks the account password before the bound mobile number can be changed. It shows the current
 * number and, when the next button is tapped, passes that number and the encoded password to a
 * GesturePasswordPresenter. When the presenter calls onPasswordVerified, it opens
 * BundPhoneActivity and closes itself. The activity is both the click listener and the presenter's
 * view, so the presenter's messages reach the user as toasts through showToast3.
 */
package com.dalvario.zhaogongzuowang.bindphone.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.gesturePassword.presenter.GesturePasswordPresenter;
import com.dalvario.dgq.gesturePassword.view.GesturePasswordView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.crypto.PasswordEncoder;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

/**
 * Before a bound number is changed, the account password is checked; then BundPhoneActivity
 * takes the new number.
 */
public class VerificationPwdActivity extends BaseActivity implements View.OnClickListener, GesturePasswordView {

    private EditText passwordInput;
    private String mobile;
    private GesturePasswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_pwd_activity);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("验证密码");
        passwordInput = (EditText) findViewById(R.id.et_verification_password);
    }

    @Override
    protected void initData() {
        // The number is read once here and reused for the request, so a change made elsewhere
        // while this screen is open is not picked up.
        mobile = UserManager.getInstance().user.mobile;
        ((TextView) findViewById(R.id.tv_verification_mobile)).setText("当前绑定的手机号为:" + mobile);
        presenter = new GesturePasswordPresenter(this, this);
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.btn_verification_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title_back) {
            finish();
        } else {
            // Every click that is not back comes from the next button, since only those two views
            // get this listener. Surrounding spaces are trimmed first.
            String password = passwordInput.getText().toString().trim();
            // An empty entry is sent as an empty string rather than being encoded. For example, "
            // " trims to "" and goes to the presenter unencoded.
            presenter.verifyPassword(mobile, password.length() == 0 ? "" : PasswordEncoder.encode(password));
        }
    }

    @Override
    public void showToast3(String text) {
        showToast(text);
    }

    @Override
    public void onPasswordVerified() {
        openActivity(BundPhoneActivity.class);
        // Finishing after the new screen starts removes this one from the back stack, so back from
        // the number screen does not return here.
        finish();
    }
}
