/*
 * First code-entry screen of the phone check. It shows the mobile number and operator from the
 * intent extras, an orange-highlighted notice about the operator's call-detail SMS, and a code
 * field. The countdown starts on open without a code request. The resend button later restarts the
 * countdown and asks CaptchaPresenter for a new code. Submitting sends any non-empty text, and the
 * presenter replies through the VerifyCallback methods. Codes 10001 and 10002 move to
 * UpDatePassWordCode2Activity; any other code is saved and opens ExamineActivity_new. Back, from
 * the header or the key, runs finishAll on the BaseApp activity stack.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.modules.dagongloan.examine.view.ExamineActivity_new;
import com.dalvario.modules.dagongloan.loanuserinfo.presenter.CaptchaPresenter;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.dbmanager.OP_type;

public class UpDatePassWordCodeActivity extends CustomBaseActivity implements
        View.OnClickListener, VerifyCallback {

    private TextView titleText;//头部文本
    private RelativeLayout messageLayout;//消息布局
    private ImageView loanIcon;//借条消息

    /**
     * codeInput is held as a TextView; only its text, text size and watcher are used.
     */
    private TextView mobileText, operatorText, codeInput, tipText;
    private Button sendCodeButton, finishButton;

    /**
     * code and codeFilled are refreshed by updateSubmitState and read by onClick. mobile and
     * operator are overwritten by the intent extras in initData.
     */
    private String code, mobile = "", operator = "";
    private boolean codeFilled = false;

    private CaptchaPresenter presenter;

    /**
     * Same 59-second, one-second-step lock as on the second code screen, restoring the blue
     * "resend" button when done.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(59000, 1000) {

        public void onTick(long millisUntilFinished) {
            if(sendCodeButton != null){
                // Integer division floors the remaining time, so 58,600 ms shows as 58.
                int seconds = (int) (millisUntilFinished / 1000);
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.dgd_loan_btn_next);
                sendCodeButton.setTextColor(Color.parseColor("#A7A7A7"));
                sendCodeButton.setText(seconds+"秒后"+"\n"+"重新发送");
            }
        }

        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.dgd_btn_blue_selector);
            sendCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
            sendCodeButton.setText("重新发送");
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_loanmain_updatepasswordcode;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) this.findViewCached(R.id.dagongloan_tv_title);
        messageLayout = (RelativeLayout) this.findViewCached(R.id.dagongloan_rl_message);
        loanIcon = (ImageView) this.findViewCached(R.id.dagongloan_iv_my_loan);
        mobileText = (TextView) this
                .findViewCached(R.id.updatepasswordcode_tv_mobile);
        operatorText = (TextView) this
                .findViewCached(R.id.updatepasswordcode_tv_operator);
        codeInput = (TextView) this
                .findViewCached(R.id.updatepasswordcode_et_validation);
        tipText = (TextView) this.findViewCached(R.id.updatepasswordcode_tv_mag);
        sendCodeButton = (Button) this
                .findViewCached(R.id.updatepasswordcode_btn_validation);
        finishButton = (Button) this
                .findViewCached(R.id.updatepasswordcode_btn_finish);
    }

    @Override
    protected void initData() {
        // context is set here because the presenter below is built with it.
        context = UpDatePassWordCodeActivity.this;
        Intent intent = getIntent();

        titleText.setText("手机认证");
        loanIcon.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        // Html.fromHtml renders the middle clause in orange. That clause says the operator will
        // text about the call-detail query and that the details are used only for credit
        // assessment.
        tipText.setText(Html.fromHtml("手机认证认证时，<font color='#F85F1B'>您将收到运营商发送的查询详单短信提示，我们承诺仅针对您的运营商详单做信用评估</font>，绝不会泄露给他人或第三方机构（发生借贷逾期情况除外）。"));
        // The lock starts without a resendCaptcha call, so this screen sends no code request on
        // open, but resend stays disabled for 59 seconds.
        countDownTimer.start();

        mobile = intent.getStringExtra("mobile");
        operator = intent.getStringExtra("operator");

        presenter = new CaptchaPresenter(this, context);

        mobileText.setText(mobile);
        operatorText.setText(operator);

        codeInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Every edit writes an operation log entry with id 036 and the whole current text.
                dbManager.saveOperationLog(
                        "036",
                        UpDatePassWordCodeActivity.this.codeInput.getText()
                                .toString(), "", OP_type.onEdit);

                // Text size is 16 while the field holds text and 14 when it is empty.
                if (!UpDatePassWordCodeActivity.this.codeInput.getText().toString()
                        .equals("")) {
                    UpDatePassWordCodeActivity.this.codeInput.setTextSize(16);
                } else {
                    UpDatePassWordCodeActivity.this.codeInput.setTextSize(14);
                }

                // Keeps the finish button colour and codeFilled in step with each edit.
                updateSubmitState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        setOnClickListeners(this, sendCodeButton,finishButton);
    }

    /**
     * Caches the field text in code and sets codeFilled. Any non-empty text counts, with no
     * trimming or length limit, so even a single space turns the button red and can be submitted.
     */
    private void updateSubmitState() {
        code = codeInput.getText().toString();
        if (!code.equals("")) {
            codeFilled = true;
            finishButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
        } else {
            codeFilled = false;
            finishButton.setBackgroundResource(R.drawable.dgd_loan_btn_next);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.updatepasswordcode_btn_validation:
                countDownTimer.start();
                presenter.resendCaptcha();
                break;
            case R.id.updatepasswordcode_btn_finish:
                // Re-reads the field so the submitted code is the text currently on screen.
                updateSubmitState();

                if (codeFilled) {
                    presenter.submitCaptcha(code);
                } else {
                    // Empty input only gets a "please fill in the verification code" toast.
                    showToast("请填写验证码...");
                }
                break;
            default:break;
        }
    }

    //头部返回
    @Override
    public void back(View v){
        // Header back runs finishAll on the BaseApp activity stack, then finishes this screen.
        BaseApp.ActivityStack.getInstance().finishAll();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the back key triggers finishAll. Returning the super result keeps the default key
        // handling for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseApp.ActivityStack.getInstance().finishAll();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onVerifyResult(int code) {
        // These two codes hand over to UpDatePassWordCode2Activity, which requests a fresh code as
        // it opens. This screen finishes so back does not return to it.
        if (code == 10001 || code == 10002) {
            openActivity(UpDatePassWordCode2Activity.class);
            finish();
            return;
        }

        // The successful verification is recorded in analytics and the operation log before the
        // screen is left.
        trackEvent("jxl-shoujiyanzheng");
        logManager.logOperation("371", OpType.onClick);

        Intent intent = new Intent();
        intent.setClass(UpDatePassWordCodeActivity.this, ExamineActivity_new.class);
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
        // Failure is tracked under its own event name before the message is shown.
        trackEvent("jxl-shoujiyanzhengshibai");
        showToast(message);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they don't update the button of a destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
