/*
 * Shows the outcome of a renewal paid through Alipay. The launching intent picks the path:
 * paymentStatus 9 shows success at once. A paymentStatus of 0 reads the Alipay status, and for
 * 9000 with a network, PaymentRequest confirms the payment with the server and answers through
 * onPayResult. AliPayHelper starts this screen with only "status", so paymentStatus defaults to 0
 * on that route. Success and failure both end on the status view's content state, and the next
 * button just closes the screen.
 */
package com.dalvario.modules.dagongloan.payDialog.alipay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentTwoFragment;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.wxapi.PayStatusListener;
import com.dalvario.zhaogongzuowang.wxapi.PaymentRequest;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AliPayEntryActivity extends CustomBaseActivity<com.dalvario.base.CustomBaseBiz> implements View.OnClickListener, PayStatusListener {
    private MultipleStatusView statusView;//多状态视图

    /**
     * Alipay result code read from the intent; only 9000 and 6001 are acted on.
     */
    private int alipayStatus;

    /**
     * Path selector from the intent: 9 means already renewed, 0 means an Alipay result to check,
     * and any other value shows the plain layout.
     */
    private int paymentStatus;

    /**
     * Filled from the "XuqiData" cache in showRenewalSuccess; both stay empty if that cache lacks
     * two entries.
     */
    private String repayDays="";
    private String repayDate="";

    /**
     * Created in initData with this activity as both context and listener, so its answers arrive
     * in onPayResult.
     */
    private PaymentRequest payStatusChecker;

    /**
     * Set only when offline after a 9000 result; onDestroy cancels it.
     */
    private Timer timer;

    private ImageView payIcon;//图标
    private TextView payTitle;//标题
    private TextView payDetail;
    private Button nextButton;//下一步
    private TextView payStatusText;//支付状态

    @Override
    protected int getLayoutId() {
        return R.layout.pay_result;
    }

    @Override
    protected void initViews() {
        payIcon = findViewCached(R.id.pay_icon);
        payTitle = findViewCached(R.id.pay_tv_1);
        payDetail = findViewCached(R.id.pay_tv_2);
        nextButton = findViewCached(R.id.renewalfragment_btn_next);
        if (statusView == null) {
            statusView = findViewCached(R.id.pay_mu);
        }
        payStatusText = findViewCached(R.id.pay_statue);
    }

    @Override
    protected void initData() {
        statusView.showLoading();
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 3 为出错状态
                if (statusView.getViewStatus() == 3) {
                    // Re-runs the server check with 404 in place of an Alipay status;
                    // payStatusChecker is assigned in this method, before any click can arrive.
                    payStatusChecker.requestRenewal(false, 404);
                }
            }
        });
        payStatusChecker=new PaymentRequest(this,this);
        Intent data = getIntent();
        paymentStatus=data.getIntExtra("paymentStatus",0);
        // Status 9 skips the Alipay result entirely and builds the success view from cached
        // renewal info.
        if (paymentStatus==9){
            statusView.showContent();
            showRenewalSuccess();
        }else if(paymentStatus==0){
            if (data != null) {
                alipayStatus = data.getIntExtra("status", 0);
                // An Alipay status other than 9000 or 6001 leaves the loading view showing.
                if (alipayStatus == 9000) {
                    if (DeviceUtil.isNetworkConnected()) {// 支付宝返回的这个9000,代码返回这个9000并不表示用户已经支付成功
                        payStatusChecker.requestRenewal(false, alipayStatus);
                    } else {
                        // Without a network the check can't run, so after 3000 ms a toast is shown
                        // and the screen closes; the TimerTask runs on the timer's thread, hence
                        // runOnUiThread.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                AliPayEntryActivity.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        AliPayEntryActivity.this.showToast("获取数据失败,请检查您的网络连接");
                                        AliPayEntryActivity.this.finish();
                                    }
                                });
                            }
                        }, 3000);
                    }
                } else if (alipayStatus == 6001) {
                    // AliPayHelper maps every non-9000 Alipay result to 6001, so all of them end
                    // here.
                    showRenewalFailed();
                }
            }
        }else{
            statusView.showContent();
        }
        nextButton.setOnClickListener(this);
    }
    private void showRenewalFailed(){
        statusView.showContent();
        payIcon.setImageResource(R.drawable.pay_fail);
        payStatusText.setText("续期失败");
        payTitle.setText("您没有完成支付哦");
        payDetail.setVisibility(View.VISIBLE);
        payDetail.setText("很遗憾，续期没有成功，您可以点击确认重新申请续期");
    }
    //支付宝返回的结果为1（成功）；为2（等待校验）;为3(失败或取消)
    @Override
    public void onPayResult(int status, String msg) {
        statusView.showContent();
        if (status == 1) { // 成功
            showRenewalSuccess();
        } else if (status == 2) { // 等待
            // Waiting keeps the current texts; nothing re-checks automatically.
            statusView.showContent();
        } else if (status == 3){
            showRenewalFailed();
        } else {
            // Any other status switches to the error view, whose retry listener runs the server
            // check again.
            statusView.showError();
            showToast(msg);
        }
    }

    public void showRenewalSuccess(){
        statusView.showContent();
        ArrayList<String> strList = (ArrayList<String>) BaseApp.getInstance().getCache("XuqiData", true);//续期成功后,缓存的续期信息(续期时间/还款日期)
        if (strList != null) {
            // A list such as ["7", d] gives the title 您已成功续期7天; a missing or one-entry list keeps
            // the empty defaults, so the title reads 您已成功续期天.
            if (strList.size() > 1) {
                repayDays = strList.get(0);
                repayDate = strList.get(1);
            }
        }
        nextButton.setClickable(true);
        payTitle.setText("您已成功续期" + repayDays + "天");
        payDetail.setVisibility(View.VISIBLE);
        payDetail.setText("还款时间为" + repayDate);
        payStatusText.setText("续期成功");
        // Switches the repayment fragment to its second tab through a static call.
        RepaymentTwoFragment.selectTabByIndex(1);
        payIcon.setImageResource(R.drawable.pay_success);
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps the delayed toast-and-finish from running after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.renewalfragment_btn_next:
                AliPayEntryActivity.this.finish();
                break;
            default:
                break;
        }
    }
}
