/*
 * Collects an SMS verification code and submits it through CaptchaPresenter, which answers through
 * the VerifyCallback methods. Opening the screen clicks the resend button in code. That starts a
 * 59-second lock on the button and asks the presenter for a fresh code. Result codes 10001 and
 * 10002 only show a toast and keep the user here. Any other code is saved in prefs and opens
 * ExamineActivity_new, after which both BaseApp stacks are finished. The countdown timer is shared
 * by the click path and onDestroy, which cancels it.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.modules.dagongloan.examine.view.ExamineActivity_new;
import com.dalvario.modules.dagongloan.loanuserinfo.presenter.CaptchaPresenter;
import com.dalvario.zhaogongzuowang.R;

public class UpDatePassWordCode2Activity extends CustomBaseActivity implements
        View.OnClickListener,VerifyCallback {

    private EditText codeInput;
    private Button sendCodeButton, finishButton;

    private CaptchaPresenter presenter;

    /**
     * Locks the resend button for 59 seconds, updating its label once per second.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(59000, 1000) {

        public void onTick(long millisUntilFinished) {
            if(sendCodeButton != null){
                // Integer division floors the remaining time, so 58,600 ms shows as 58.
                int seconds = (int) (millisUntilFinished / 1000);
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.dgd_loan_btn_next);
                sendCodeButton.setTextColor(Color.parseColor("#A7A7A7"));
                // The label reads the remaining seconds then "resend" on a second line.
                sendCodeButton.setText(seconds+"秒后"+"\n"+"重新发送");
            }
        }

        // Once the countdown runs out, the button is enabled again with the blue style and a plain
        // "resend" label.
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.dgd_btn_blue_selector);
            sendCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
            sendCodeButton.setText("重新发送");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.update_password_code2_activity;
    }

    @Override
    protected void initViews() {
        codeInput = (EditText) this
                .findViewCached(R.id.updatepasswordcode_et_validation);
        sendCodeButton = (Button) this
                .findViewCached(R.id.updatepasswordcode_btn_validation);
        finishButton = (Button) this
                .findViewCached(R.id.updatepasswordcode_btn_finish);
    }

    @Override
    protected void initData() {
        // The presenter must exist before performClick below, because the resend branch of onClick
        // calls it.
        presenter = new CaptchaPresenter(UpDatePassWordCode2Activity.this, this);
        setOnClickListeners(this, finishButton, sendCodeButton);
        // This simulated click runs the resend branch of onClick, starting the countdown and
        // requesting a code as soon as the screen opens. The click listeners must already be set
        // on the line above for it to reach onClick.
        sendCodeButton.performClick();
        codeInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The finish button turns red only for more than four characters, matching the
                // length rule in onClick: "1234" stays grey and "12345" turns red.
                if (TextUtils.isEmpty(s)) {
                    finishButton
                            .setBackgroundResource(R.drawable.dgd_loan_btn_next);
                } else if (s.length()>4) {
                    finishButton
                            .setBackgroundResource(R.drawable.dgd_btn_red_selector);
                } else {
                    finishButton
                            .setBackgroundResource(R.drawable.dgd_loan_btn_next);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }


        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.updatepasswordcode_btn_validation:
                countDownTimer.start();
                presenter.resendCaptcha();
                break;
            case R.id.updatepasswordcode_btn_finish:
                // The trimmed input must be longer than four characters. For "1234", the "wrong
                // code length" toast is shown and nothing is submitted.
                String input = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(input) || input.length() <= 4) {
                    showToast("验证码长度不正确");
                    return;
                }
                presenter.submitCaptcha(input);
                break;
            default:break;
        }
    }

    @Override
    public void onVerifyResult(int code) {
        // For these two result codes, only a "something went wrong, contact customer service"
        // toast is shown and the screen stays open.
        if (code == 10002 || code == 10001) {
            showToast("出现异常，请联系客服");
            return;
        }

        // The successful verification is recorded in analytics and the operation log before the
        // screen is left.
        trackEvent("jxl-shoujiyanzheng");
        logManager.logOperation("371", OpType.onClick);

        Intent intent = new Intent();
        intent.setClass(UpDatePassWordCode2Activity.this, ExamineActivity_new.class);
        // The result code is stored under dgd_examine_statue before the examine screen starts. The
        // intent is started before finishAll runs on both BaseApp stacks, and this screen finishes
        // itself last.
        prefs.putInt("dgd_examine_statue", code);
        startActivity(intent);
        BaseApp.ActivityStack.getInstance().finishAll();
        BaseApp.ActivityStackHolder.getInstance().finishAll();
        finish();
    }

    @Override
    public void onVerifyError(String message) {
        showToast(message);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they don't update the button of a destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
