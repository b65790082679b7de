/*
 * Lets the user confirm a repayment or a renewal with an SMS code sent for a bound bank card. Card
 * details come from the intent and the order from OrderNumberCache; for renewal, the days and
 * amount come from the XuqiData cache. Send asks WithholdPresenter for a code and starts the
 * countdown, and submit sends the code; the presenter answers through the WithholdCallback
 * methods. A signed URL or an error opens RenewalPayActivity or RepaymentPayActivity, and isPayWeb
 * tells that screen whether to load the page or show the failure. A changed amount shows a dialog
 * that refreshes the amount when it closes.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.presenter.WithholdPresenter;
import com.dalvario.modules.dagongloan.RepayWithhold.dialog.DetailsDialog;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.licai.Common.Widget.SendCodeCountdown;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;

public class QuickPayActivity extends CustomBaseActivity implements View.OnClickListener, WithholdCallback {

    /**
     * ========================
     * --------标题栏--------
     * ========================
     */
    private TextView titleText;//用来显示title
    private TextView redDotText;//右上角的红点
    private TextView quickTopText;//顶部的文字信息

    /**
     * ========================
     * --------用来存储一些数据--------
     * ========================
     */
    private String cardMobile ;//银行卡绑定的手机号
    /**
     * Passed as the card id with both the code request and the code submission.
     */
    private String bindCardId;//用来存储储存的卡的id
    private String cardNo;//银行卡的卡号
    /**
     * Loaded in initData and again in onResume. Both click paths refuse to run while it is null.
     */
    private OrderNumber order;//用来存储缓存的order
    /**
     * Copied from FashionStatue.Builder().isXq. It chooses type flag 1 (renewal) or 0 (repayment)
     * for the presenter calls.
     */
    private boolean isRenewal;//用来判断是否为续期
    /**
     * Entry 0 of the XuqiData list, sent through Integer.parseInt, so it must hold a whole number.
     * It stays null unless the list has at least three entries, and then both buttons stop with a
     * toast.
     */
    private String renewalPeriod;//用来存储续期的天数
    /**
     * Only set by onRepayMoneyChanged; the dialog's dismiss listener displays it.
     */
    private String repayMoney;//用来存储要还款的金额

    /**
     * ========================
     * --------控件--------
     * ========================
     */
    private TextView sendCodeView;//发送验证码
    private EditText codeInput;//输入验证码
    private Button submitButton;//提交验证码
    private String bankName;//银行卡的名称
    private TextView repayMoneyView;//还款金额
    private TextView cardNameView;//银行卡的类型
    private TextView phoneView;//银行卡绑定的手机
    private TextView cardNoView;//银行卡的卡号
    private DetailsDialog confirmDialog;//还款金额有变化的时候的弹窗
    private SendCodeCountdown countdownButton;//验证码的倒计时按钮

    /**
     * ========================
     * -------用来发送验证码或者提交还款信息-------
     * ========================
     */
    private WithholdPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pay;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewCached(R.id.dagongloan_tv_title);
        redDotText = (TextView) findViewCached(R.id.dagongloan_tv_my_circle_red);
        redDotText.setVisibility(View.GONE);
        sendCodeView = (TextView) findViewCached(R.id.tv_quickpay_send);
        codeInput = (EditText) findViewCached(R.id.et_quickpay_yzm);
        submitButton = (Button) findViewCached(R.id.btn_quickpay_submit);
        repayMoneyView = (TextView) findViewCached(R.id.tv_repay_money);
        phoneView = (TextView) findViewCached(R.id.tv_quickpay_phone);
        cardNameView = (TextView) findViewCached(R.id.tv_card_name);
        cardNoView = (TextView) findViewCached(R.id.tv_card_no);
        quickTopText = (TextView) findViewCached(R.id.tv_quick_top_text);
        findViewCached(R.id.dagongloan_rl_message).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Registers this screen with the activity stack that BankInfoForHuifuActivity and
        // RenewalPayActivity clear with finishAll() in their finish().
        BaseApp.ActivityStackHolder.getInstance().addActivity(this);

        //拿取缓存中的order
        order= OrderNumberCache.loadOrderNumber();

        Intent intent = getIntent();

        bindCardId = intent.getStringExtra("bind_card_id");
        cardMobile = intent.getStringExtra("cardMobile");
        cardNo = intent.getStringExtra("cardNo");
        bankName = intent.getStringExtra("bankName");

        titleText.setText("快捷支付");
        //创建验证码的倒计时
        countdownButton = new SendCodeCountdown(sendCodeView, this);
        //创建发送验证码和提交还款的presenter
        presenter = new WithholdPresenter(this);
        //创建一个还款金额变化的弹窗
        confirmDialog = new DetailsDialog(context, "订单信息已有更新，点击“我知道了”更新信息", new DetailsDialog.OnConfirmListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
            }
        });
        //对创建弹窗进行一个监听
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //弹窗消失的时候,刷新金额并清空验证码
                repayMoneyView.setText("¥" + repayMoney);
                codeInput.setText("");
            }
        });

        // Each card field keeps its layout text when its extra is missing or empty.
        if (!TextUtils.isEmpty(cardMobile)) {
            phoneView.setText(cardMobile);
        }

        if (!TextUtils.isEmpty(cardNo)) {
            cardNoView.setText(cardNo);
        }
        if (!TextUtils.isEmpty(bankName)) {
            cardNameView.setText(bankName);
        }
//区分续期和普通还款
        if (FashionStatue.Builder().isXq) {
            isRenewal = true;
            quickTopText.setText("安心找工作续期");
            // Entry 0 holds the renewal days and entry 2 the amount; the size() > 2 check makes
            // index 2 valid.
            ArrayList list = (ArrayList) BaseApp.getInstance().getCache("XuqiData", false);
            if (list != null && list.size() > 2) {
                //续期的天数和金额
                renewalPeriod = (String) list.get(0);
                String repayMoneyS = (String) list.get(2);
                // The amount string must parse as a double, or Double.parseDouble throws
                // NumberFormatException.
                repayMoneyView.setText(Html.fromHtml("¥\t<big><big><strong><font>"+formatNumber(Double.parseDouble(repayMoneyS)) + "</font></strong></big></big>"));
            }
        }else {
            //普通还款金额
            quickTopText.setText("安心找工作还款");
            isRenewal = false;
            // Uses the payment of the order loaded from the cache a few lines above.
            repayMoneyView.setText(Html.fromHtml("¥\t<big><big><strong><font>"+formatNumber(order.paymentInfo.payment) + "</font></strong></big></big>"));
        }

        sendCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Only onTextChanged does work, recolouring the submit button as each character is typed.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Changes only the background; the submit handler checks the code again itself. For example,
     * "12345" keeps dgd_loan_btn_next, while " 123456 " trims to six characters and gets
     * dgd_btn_blue_selector.
     */
    private void updateSubmitButton() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            submitButton.setBackgroundResource(R.drawable.dgd_loan_btn_next);
        } else {
            submitButton.setBackgroundResource(R.drawable.dgd_btn_blue_selector);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means a send or submit after returning from another screen uses the order
        // currently in the cache.
        order = OrderNumberCache.loadOrderNumber();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quickpay_send://发送验证码
                // The bound mobile, a cached order and, for renewal, the renewal days are needed
                // before a code can be requested.
                if (TextUtils.isEmpty(cardMobile) || order == null || (isRenewal && renewalPeriod == null)) {
                    showToast("获取数据失败");
                    return;
                }
                // Renewal sends type 1 with the day count; repayment sends type 0 with 0 days.
                if (isRenewal) {//续期的话
                    //调取发送验证码的接口
                    presenter.submitWithhold(String.valueOf(order.id), bindCardId, 1, Integer.parseInt(renewalPeriod));
                } else {//普通还款的话
                    //调取发送验证码的接口
                    presenter.submitWithhold(String.valueOf(order.id), bindCardId, 0, 0);
                }
                // The countdown starts right after submitWithhold is called, whether or not the
                // code is later reported as sent.
                countdownButton.start();
                break;

            case R.id.btn_quickpay_submit://提交
                // The network check comes first, so an offline tap shows only the network toast
                // and never reaches the code checks.
                if (DeviceUtil.isNetworkConnected()) {//有网的话
                    //获取输入框的验证码
                    String code = codeInput.getText().toString().trim();

                    if (TextUtils.isEmpty(code)) {
                        showToast("请输入验证码");
                        return;
                    }

                    // Exactly six characters are needed after trimming, so "12345" and "1234567"
                    // are both rejected here.
                    if (code.length() != 6) {
                        showToast("请输入6位验证码");
                        return;
                    }

                    // This data check comes after the code checks. The progress dialog below
                    // appears only once every check has passed.
                    if (order == null || (isRenewal && renewalPeriod == null)) {
                        showToast("获取数据失败");
                        return;
                    }

                    // This non-cancelable dialog is dismissed in onWithholdError, onPaySign,
                    // onPayFailed and onRepayMoneyChanged.
                    showProgressDialog("正在支付中,请稍后...", false);

                    if (isRenewal) {//续期的时候，
                        // Uses the same type flags as the code request, plus the entered code.
                        presenter.submitWithholdRemainder(String.valueOf(order.id), bindCardId, code, 1, Integer.parseInt(renewalPeriod));

                    } else {//普通还款时候，
                        presenter.submitWithholdRemainder(String.valueOf(order.id), bindCardId, code, 0, 0);
                    }

                } else {//没网络提示没有网络
                    showToast("当前网络不可以,请检查网络");
                }

                break;
        }
    }

    @Override
    public void onCodeSent() {
        showToast("验证码发送成功");
    }

    @Override
    public void onWithholdError(String msg) {
        // Closes the submit progress dialog before showing the message.
        dismissDialog();
        showToast(msg);
    }

    @Override
    public void onPaySign(String sign) {
        dismissDialog();
        // True makes RenewalPayActivity load the URL. onPayFailed sets it false so that the same
        // screen shows the error message instead.
        FashionStatue.Builder().isPayWeb = true;
        Intent intent = new Intent();
        // The target screen follows isXq, the same flag that set isRenewal in initData.
        if (FashionStatue.Builder().isXq) {
            intent.setClass(this, RenewalPayActivity.class);
        } else {
            intent.setClass(this, RepaymentPayActivity.class);
        }
        // The sign is appended straight after the host, with no separator added between them.
        intent.putExtra("url", "http://" + ApiConfig.dgdHostUrl + sign);
        startActivity(intent);
    }

    @Override
    public void onPayFailed(String errorMsg) {
        dismissDialog();
        FashionStatue.Builder().isPayWeb = false;
        Intent intent = new Intent();
        if (FashionStatue.Builder().isXq) {
            intent.setClass(this, RenewalPayActivity.class);
        } else {
            intent.setClass(this, RepaymentPayActivity.class);
        }
        // RenewalPayActivity passes this extra to showRenewalFailure, where an empty value falls
        // back to a default message.
        intent.putExtra("ErrorMsg", errorMsg);
        startActivity(intent);
    }

    @Override
    public void onRepayMoneyChanged(String repayMoney) {
        //应还金额有变化的时候
        dismissDialog();
        // The dialog is shown before the field is set. This works because the dismiss listener
        // reads repayMoney only when the dialog closes.
        confirmDialog.show();
        this.repayMoney = repayMoney;
        //将现在的金额进行一个传递，在弹窗消失之后进行金额的刷新
    }


}
