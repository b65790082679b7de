/*
 * Shows a payment page as inline HTML, then replaces it with a success, failure or waiting panel.
 * The panel uses a renewal or repayment layout, chosen once from the shared isXq flag. initData
 * reads the launch intent and either loads the page or maps a result code passed in the intent
 * straight to a panel. Web-view hooks and PayPresenter callbacks move between the same panels.
 * Each panel records its outcome in payState, and the overridden finish() uses that value on its
 * first call to decide where to go, while the finishing flag lets later finish() calls close the
 * activity normally.
 */
package com.dalvario.modules.dagongloan.lianlianPay.Pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.web.WebViewActivity;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.lianlianPay.Pay.presenter.PayPresenter;
import com.dalvario.modules.dagongloan.loanmain.view.LoanActivity;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentActivity_new;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentTwoFragment;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LianLianPayWebViewActivity extends WebViewActivity implements View.OnClickListener,PayResultListener{
    private PayPresenter payPresenter;
    /**
     * Copied from isXq in initViews; it selects which layout and widget group every panel method
     * uses.
     */
    private boolean isRenewal;
    final String contentType = "text/html";
    final String charset = "UTF-8";
    private RelativeLayout messageLayout;
    private ImageView payIcon;
    private TextView payTitle,payDesc,payStatus;
    private Button payButton;
    /**
     * Stays 0 until a panel is shown. The panels set 1 for success, 2 for failure and 3 for
     * waiting, and the web hooks set 5 while a result is pending. finish() branches on this value.
     */
    private int payState;
    private ImageView waitIcon;
    private TextView waitStatus,waitDesc;
    private String renewalDays;
    private String repayDate;
    //页面来源 0表示直接加载支付页面, 其他值表示按传入的结果码处理
    private int sourceType =0;
    @Override
    protected void initViews() {
        super.initViews();
        isRenewal = FashionStatue.Builder().isXq;
        messageLayout = (RelativeLayout) findViewCached(R.id.dagongloan_rl_message);
        messageLayout.setVisibility(View.GONE);
        // Only the chosen layout's widgets are bound and the other group stays null, which is why
        // each display method checks isRenewal before touching them.
        if (isRenewal) {
            statusView.setEmptyResId(R.layout.pay_content);
            payIcon = (ImageView) findViewById(R.id.pay_icon);
            payTitle = (TextView) findViewById(R.id.pay_tv_1);
            payDesc = (TextView) findViewById(R.id.pay_tv_2);
            payStatus = (TextView) findViewById(R.id.pay_statue);
            payButton = (Button) findViewById(R.id.renewalfragment_btn_next);
            payButton.setOnClickListener(this);
        }else{
            statusView.setEmptyResId(R.layout.activity_wait_result);
            waitIcon = (ImageView) findViewById(R.id.wait_icon);
            waitStatus = (TextView) findViewById(R.id.wait_statue);
            waitDesc = (TextView) findViewById(R.id.wait_des);
        }
        // Looks the back button up here only when the base class has not already set it.
        if(backButton == null) {
            backButton = (ImageView)findViewCached(R.id.btn_back);
        }
        backButton.setBackgroundResource(R.drawable.back_act);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onPaySuccess() {
        payState = 5;
        initProgressBar();
    }

    @Override
    protected void onPayError(String msg) {
        payState = 5;
        showFailure("");
    }

    @Override
    protected void onPayWaiting() {
        // payState stays 5 until the presenter answers verifyPay; closing before then takes
        // finish()'s default branch and simply closes.
        payState = 5;
        payPresenter.verifyPay();
    }

    private void initProgressBar() {
        messageLayout.setVisibility(View.VISIBLE);
        payState = 1;
        statusView.showEmpty();
        if (isRenewal) {
            // Index 0 holds the renewal days and index 1 the repay date. With no list, or fewer
            // than two entries, the fields keep their earlier values, which are null the first
            // time.
            ArrayList <String> list = (ArrayList <String>) BaseApp.getInstance().getCache("XuqiData", true);
            if (list != null && list.size() > 1) {
                renewalDays = list.get(0);//续期天数
                repayDate = list.get(1);//预计还款日期
            }
            payButton.setClickable(true);
            payTitle.setText("您已成功续期" + renewalDays + "天");
            payDesc.setVisibility(View.VISIBLE);
            payDesc.setText("还款时间为" + repayDate);
            payStatus.setText("续期成功");
            payIcon.setImageResource(R.drawable.pay_success);
        }else{
            waitIcon.setImageResource(R.drawable.repayicon);
            waitStatus.setText("还款成功");
            waitDesc.setText("您已成功还款，按时还款可成为安心找工作老用户，享受借钱VIP通道。");
        }
    }

    private void showFailure(String msg) {
        messageLayout.setVisibility(View.VISIBLE);
        payState = 2;
        statusView.showEmpty();
        if (isRenewal) {
            payIcon.setImageResource(R.drawable.pay_fail);
            payStatus.setText("续期失败");
            payTitle.setVisibility(View.INVISIBLE);
            payDesc.setVisibility(View.VISIBLE);
            // An empty message gets a default retry text, and the literal "请求已受理" leaves the
            // description blank instead of showing itself.
            if(TextUtils.isEmpty(msg)) {
                payDesc.setText("很遗憾，续期没有成功，您可以点击确认重新申请续期");
            }else {
                payDesc.setText(msg);
               if("请求已受理".equals(msg)) {
                   payDesc.setText("");
               }
            }
        }else{
            statusView.showEmpty();
            waitIcon.setImageResource(R.drawable.pay_fail);
            waitStatus.setText("还款失败");
            if(!TextUtils.isEmpty(msg)) {
                waitDesc.setText(msg);
            }else {
                waitDesc.setText("");
            }
        }
    }

    private void showWaiting() {
        messageLayout.setVisibility(View.VISIBLE);
        payState = 3;
        statusView.showEmpty();
        if (isRenewal) {
            payIcon.setImageResource(R.drawable.pay_wait);
            payStatus.setText("");
            payTitle.setVisibility(View.INVISIBLE);
            payDesc.setVisibility(View.VISIBLE);
            payDesc.setText("支付处理中，支付结果稍后会短信通知");
        }else{
            waitIcon.setImageResource(R.drawable.pay_wait);
            waitStatus.setText("");
            waitDesc.setText("支付处理中，支付结果稍后会短信通知");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Loading stays visible until dispatchIntent switches to content, error or a result panel;
        // a non-zero source with an empty code switches nothing.
        statusView.showLoading();
        payPresenter = new PayPresenter(context,this);
        // Defaults to 0 when the extra is absent, which means the page is loaded.
        sourceType = getIntent().getIntExtra("from",0);
        dispatchIntent();
    }

    private void showPayFailure() {
        messageLayout.setVisibility(View.VISIBLE);
        payState = 2;
        statusView.showEmpty();
        if(isRenewal){
            payIcon.setImageResource(R.drawable.pay_fail);
            payStatus.setText("续期失败");
            payTitle.setVisibility(View.INVISIBLE);
            payDesc.setVisibility(View.VISIBLE);
            payDesc.setText("支付失败请重新支付");
        }else {
            waitIcon.setImageResource(R.drawable.pay_fail);
            waitStatus.setText("还款失败");
            waitDesc.setText("支付失败请重新支付");
        }
    }

    private void dispatchIntent() {
        if(sourceType ==0){
            loadPayUrl(getIntent().getStringExtra("pay_url"));
        }else{
            Intent intent = getIntent();
            String code = intent.getStringExtra("code");
            String msg = intent.getStringExtra("errorMsg");
            if(!TextUtils.isEmpty(code)){
                // This code loads the pay page just as sourceType 0 does; any other non-empty code
                // is mapped to a panel by dispatchStatus.
                if("02000004".equals(code)){
                    loadPayUrl(intent.getStringExtra("pay_url"));
                }else{
                    dispatchStatus(code,msg);
                }
            }
        }
    }
    /**
     * False until the first finish(). After that, finish() goes straight to super.finish(), which
     * is what ends the nested finish() calls in the switch below.
     */
    private boolean finishing ;
    @Override
    public void finish() {
        if(!finishing) {
            finishing = true;
            switch (payState){
                // With no result yet, this shows the failure panel and stays open; since finishing
                // is already true, the next finish() closes the activity.
                case 0:
                    showPayFailure();
                    break;
                case 1:
                    showProgressDialog("加载中",false);
                    // Waits 2500 ms behind a progress dialog, then on the UI thread closes the
                    // activity stack, clears goRenewal and asks the presenter to load loan info;
                    // cancelling the timer inside its own task ends it after one run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseApp.ActivityStackHolder.getInstance().finishAll();
                                    FashionStatue.Builder().goRenewal = false;
                                    payPresenter.loadLoanInfo();
                                }
                            });
                        }
                    },2500);
                    break;
                // On failure, clears the stack and reopens the repayment screen. Repayment mode
                // sets isDetails and clears goRenewal, and renewal mode sets goRenewal.
                case 2:
                    BaseApp.ActivityStackHolder.getInstance().finishAll();
                    if (!isRenewal) {
                        FashionStatue.Builder().isDetails = true;
                        FashionStatue.Builder().goRenewal = false;
                    } else {
                        BaseApp.ActivityStackHolder.getInstance().finishAll();
                        FashionStatue.Builder().goRenewal = true;
                    }
                    openActivity(RepaymentActivity_new.class);
                    finish();
                    break;
                // On waiting, reopens the repayment screen as for failure but only sets goRenewal
                // to match isRenewal.
                case 3:
                    BaseApp.ActivityStackHolder.getInstance().finishAll();
                    if (!isRenewal) {
                        FashionStatue.Builder().goRenewal = false;
                    } else {
                        FashionStatue.Builder().goRenewal = true;
                    }
                    openActivity(RepaymentActivity_new.class);
                    finish();
                    break;
                case 4:
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            super.finish();
        }
    }

    @Override
    public void onPayFailed(String error) {
        // Dismisses any progress dialog, then shows the failure panel with the error text, falling
        // back as showFailure does when the text is empty.
        dismissDialog();
        statusView.showEmpty();
        showFailure(error);
    }

    public void Confirm(View v) {
        finish();
    }

    // 加载支付网页
    public void loadPayUrl(final String body) {
        // body is HTML markup, not a URL. It is loaded as data with an about:blank base, and an
        // empty body shows the error view.
        if(!TextUtils.isEmpty(body)){
            statusView.showContent();
            if(webView!= null) {
                webView.loadDataWithBaseURL("about:blank", body, contentType, charset, "");
            }
        }else{
            statusView.showError();
        }
    }
    @Override
    public void onPayStatus(String code, String msg, String orderStatus) {
        dismissDialog();
        // An empty code only dismisses the dialog and leaves the current view as it is.
        if(!TextUtils.isEmpty(code)){
            if("02000002".equals(code)){
                //成功
                initProgressBar();
            }else if("02000003".equals(code)){
                //失败
                showFailure(msg);

            }else{
                //支付中或其他状态
                showWaiting();

            }
        }
    }

    @Override
    public void onOrderCheck(int status) {
        dismissDialog();
        if (isRenewal) {
            OrderNumber number = OrderNumberCache.loadOrderNumber();
            // Order matters here: -500 is tested before the pid check, and a zero pid masks status
            // 4. Status 0 opens the repayment screen on tab 1 and leaves through the
            // payState-routed finish().
            if (status == 0) {
                RepaymentTwoFragment.selectTabByIndex(1);
                openActivity(RepaymentActivity_new.class);
                finish();
            }else if (status==-500){
                showToast("网络请求失败...");
            } else if (number.pid == 0) {
                showToast("请联系客服...");
            } else if (status == 4) {
                showToast("订单状态异常");
            }
        } else {
            OrderNumber number = OrderNumberCache.loadOrderNumber();
            // Status 0 stores true under dgdGetOderTrue and loads interest status only when the
            // cached order status is also 0. Status 4 stores false and loads it either way.
            if (status == 0) {
                prefs.putBoolean("dgdGetOderTrue",true);
                if (number.status == 0) {
                    payPresenter.loadInterestStatus();
                } else {
                    showToast("您的订单有变化,请重新打开");
                }
            } else if (status == 4) {
                prefs.putBoolean("dgdGetOderTrue",false);
                payPresenter.loadInterestStatus();
            } else if (status==-500){
                showToast("网络请求失败...");
            } else if (number.pid == 0) {
                showToast("请联系客服...");
            }
        }
    }

    @Override
    public void onLoanRedirect() {
        // This finish() is the overridden one, so on its first call the exit still follows
        // payState routing.
        openActivity(LoanActivity.class);
        finish();
    }

    /**
     * Uses the same code-to-panel mapping as onPayStatus, applied to result codes passed in the
     * launch intent.
     */
    public void dispatchStatus(String code, String msg) {
        if("02000002".equals(code)){
            //成功
            initProgressBar();
        }else if("02000003".equals(code)){
            //失败
            showFailure(msg);

        }else{
            //支付中或其他状态
            showWaiting();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the renewal confirm button and the back button go through the payState-routed
        // finish().
        switch (v.getId()) {
            case R.id.renewalfragment_btn_next:
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
