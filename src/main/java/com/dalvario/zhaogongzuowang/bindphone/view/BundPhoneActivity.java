/*
 * First step of binding or changing a phone number: the user types an 11-character number, which
 * PhoneCheckPresenter checks before the flow moves on. initViews shows the currently bound number
 * when the stored user has one. initData wires up the presenter, click handling and a watcher that
 * recolors the next button. A status of 0 from the check opens ConfimPhoneActivity with the
 * number, and other statuses and errors end in a toast.
 */
package com.dalvario.zhaogongzuowang.bindphone.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.bindphone.presenter.PhoneCheckPresenter;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

/**
 *第一步，输入新手机号
 */
public class BundPhoneActivity extends BaseActivity implements View.OnClickListener, PhoneCheckView {
    private EditText phoneInput;//手机号输入框
    private Button nextButton;//下一步按钮
    private ImageView backButton;//返回键
    private TextView tipText, backText;
    private LinearLayout topTipLayout;
    /**
     * Holds the number last submitted by the next button. onCheckResult reads it after the
     * asynchronous check, so it must be assigned before checkPhone is called.
     */
    String phone = "0";
    private PhoneCheckPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_bund_phone);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_bund_phone);
        nextButton = (Button) findViewById(R.id.btn_bund_next);
        backButton = (ImageView) findViewById(R.id.btn_back);
        tipText = (TextView) findViewById(R.id.tv_top_tip);
        backText = (TextView) findViewById(R.id.tv_back);
        topTipLayout = (LinearLayout) findViewById(R.id.ll_top_tip);

        // This local phone shadows the field and holds the stored user's number. Only an
        // 11-character value counts as already bound and shows the tip with that number.
        String phone = UserManager.getInstance().user.mobile;
        if (!TextUtils.isEmpty(phone) && phone.length() == 11){
            //已绑定手机号的用户
            backText.setText("");
            tipText.setText("更换新的手机号后可用新的手机号登录，你当前绑定的手机号为:" + phone);
            topTipLayout.setVisibility(View.VISIBLE);
        }else{
            //未绑定手机号的用户
            backText.setText("");
            topTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        presenter = new PhoneCheckPresenter(this, this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Only the background changes at 11 characters. The button stays clickable at any
                // length, so onClick repeats the length check.
                if (arg0.length() == 11){
                    nextButton.setBackgroundResource(R.drawable.color_046fdb_background);
                }else{
                    nextButton.setBackgroundResource(R.drawable.dgq_bg_login_blue);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_bund_next:
                // The input is trimmed before validation, so spaces around the number do not count
                // toward the 11 characters.
                phone = phoneInput.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && phone.length() == 11){
                    if (DeviceUtil.isNetworkConnected()){
                        showProgressDialog("正在验证手机号", true);
                        presenter.checkPhone(phone);
                    }else {
                        // When offline, onError dismisses any dialog and shows a toast, and no
                        // request is sent.
                        onError("");
                    }
                }else{
                    showToast("请输入正确的手机号");
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckResult(int status) {
        dismissDialog();
        if (status == 0){
            Intent intent = new Intent(BundPhoneActivity.this, ConfimPhoneActivity.class);
            intent.putExtra("mobile", phone);
            // This activity is registered on the shared activity stack before the next screen
            // starts, and it is not finished here.
            BaseApp.ActivityStackHolder.getInstance().addActivity(BundPhoneActivity.this);
            startActivity(intent);
        }else{
            // Any status other than 0 stays on this screen with a toast, and phone keeps the
            // rejected number until the next click.
            showToast("");
        }
    }

    @Override
    public void onError(String msg) {
        dismissDialog();
        showToast(msg);
    }
}
