/*
 * Shows a renewal payment page in the inherited web view, then a result panel in the status view's
 * empty layout. When FashionStatue.Builder().isPayWeb is false it skips the page and shows the
 * failure message passed in the intent. A success callback from the page shows success at once;
 * the other callbacks ask RepayWithholdPresenter for the result. That result comes back through
 * onPayStatus and ends as success, failure, pending or another round of polling. The show methods
 * record resultType, which finish() uses on its first call to pick the next screen; the remaining
 * callbacks handle the presenter's other replies.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.web.WebViewActivity;
import com.dalvario.modules.dagongloan.RepayWithhold.presenter.RepayWithholdPresenter;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.loanmain.view.LoanActivity;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentActivity_new;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentTwoFragment;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;

public class RenewalPayActivity extends WebViewActivity implements WithholdView {

    /**
     * ========================
     * --------界面--------
     * ========================
     */
    private ImageView statusIcon;//状态文字上面的icon
    private TextView resultText;//成功简洁的文字信息
    private TextView subText;//具体的描述信息
    private TextView statusText;//状态文字

    /**
     * ========================
     * --------结果--------
     * ========================
     */
    private int resultType;//将信息包装成整型识别
    /**
     * ========================
     * --------多状态布局--------
     * ========================
     */
    private boolean finishing;//如果是多状态布局的话，finish的时候，要干什么样的操作

    private Button confirmButton;//确定按钮

    private RepayWithholdPresenter payPresenter;//申请情况的接口管理

    /**
     * ========================
     * --------还款成功--------
     * ========================
     */
    private String renewalDays;//续期的天数
    private String repayDate;//续期还款的日期

    @Override
    protected void initData() {
        super.initData();

        payPresenter = new RepayWithholdPresenter(context, this);

        String url = getIntent().getStringExtra("url");

        statusView.setEmptyResId(R.layout.pay_content);

        statusView.showLoading();

        statusIcon = (ImageView) findViewById(R.id.pay_icon);
        resultText = (TextView) findViewById(R.id.pay_tv_1);
        subText = (TextView) findViewById(R.id.pay_tv_2);
        statusText = (TextView) findViewById(R.id.pay_statue);

        confirmButton = (Button) findViewById(R.id.renewalfragment_btn_next);

        // Confirm goes through finish(), so it follows the resultType routing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

//判断当前是否还在网页页面，如果是的话，就加载url，如果不是的话，就显示失败信息
        if (FashionStatue.Builder().isPayWeb) {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
                statusView.showContent();
            } else {
                finishing = true;
                statusView.showError();
            }

            // Retry acts only in status-view state 3 and queries with false, while onPayError and
            // onPayWaiting pass true through onPayResult.
            statusView.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (statusView.getViewStatus() == 3) {
                        statusView.showLoading();

                        // 请求结果
                        payPresenter.queryRepayResult(false);
                    }
                }
            });
        } else {
            // Reached from QuickPayActivity.onPayFailed, which clears isPayWeb and passes
            // ErrorMsg.
            showRenewalFailure(getIntent().getStringExtra("ErrorMsg"));
        }

    }

    @Override
    protected void onPaySuccess() {
        // Success from the page is shown without asking the server. The error and waiting
        // callbacks below check the result with queryRepayResult instead.
        showRenewalSuccess();
    }

    @Override
    protected void onPayError(String errorMsg) {
        onPayResult(true);
    }

    @Override
    protected void onPayWaiting() {
        onPayResult(true);
    }

    @Override
    public void finish() {
        if (!finishing) {
            finishing = true;

            switch (resultType) {
                case 1:
                    BaseApp.ActivityStackHolder.getInstance().finishAll();
                    FashionStatue.Builder().goRenewal = false;
                    // This branch does not close the screen itself. A later finish() call, such as
                    // the ones in onOrderStatus and onBackToLoan, does that, because finishing is
                    // already set.
                    payPresenter.loadQuotaInfo();
                    break;

                case 2:
                case 3:
                    // Failure and pending reopen RepaymentActivity_new with goRenewal true, and
                    // the nested finish() then closes this screen.
                    BaseApp.ActivityStackHolder.getInstance().finishAll();
                    FashionStatue.Builder().goRenewal = true;
                    openActivity(RepaymentActivity_new.class);
                    finish();
                    break;

                // Type 4, and any value without its own case, only close the screen.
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
    public void onPayResult(boolean isSuccess) {
        // The superclass handler runs before the result query is sent.
        super.onPayResult(isSuccess);
        payPresenter.queryRepayResult(isSuccess);
    }

    /**
     * 续期成功界面
     */
    private void showRenewalSuccess() {
        resultType = 1;
        statusView.showEmpty();

        // Entry 0 is the day count and entry 1 the repayment date. Both are read only when the
        // list has at least two entries.
        ArrayList list = (ArrayList) BaseApp.getInstance().getCache("XuqiData", true);
        if (list != null && list.size() > 1) {
            renewalDays = (String) list.get(0);
            repayDate = (String) list.get(1);
        }

        confirmButton.setClickable(true);
        resultText.setText("您已成功续期" + renewalDays + "天");
        subText.setVisibility(View.VISIBLE);
        subText.setText("还款时间为" + repayDate);
        statusText.setText("续期成功");
        statusIcon.setImageResource(R.drawable.pay_success);
    }

    /**
     * 续期失败界面
     */
    private void showRenewalFailure(String errorMsg) {
        resultType = 2;
        statusView.showEmpty();

        statusIcon.setImageResource(R.drawable.pay_fail);
        statusText.setText("续期失败");
        resultText.setVisibility(View.INVISIBLE);
        subText.setVisibility(View.VISIBLE);
        // An empty message shows the default retry text, and the text 请求已受理 leaves the line blank;
        // any other message is shown as it is.
        if (TextUtils.isEmpty(errorMsg)) {
            subText.setText("很遗憾，续期没有成功，您可以点击确认重新申请续期");
        } else {
            subText.setText(errorMsg);
            if ("请求已受理".equals(errorMsg)) {
                subText.setText("");
            }
        }

    }

    /**
     * 续期处理中界面
     */
    private void showRenewalPending() {
        // Only the type and the empty layout change here; the panel texts keep whatever the layout
        // or an earlier call set.
        resultType = 3;
        statusView.showEmpty();
    }

    @Override
    public void onRequestError(String error) {
        showToast(error);
        statusView.showError();
    }

    @Override
    public void onPayStatus(String orderStatus, String orderVerify, String callbackStatus, boolean needRetry) {
        // The dialog is dismissed even when orderStatus is empty, in which case nothing else
        // changes.
        dismissDialog();

        if (!TextUtils.isEmpty(orderStatus)) {
            if ("02000002".equals(orderStatus)) {
                // 返回续期结果:成功
                showRenewalSuccess();
            } else if ("02000003".equals(orderStatus)) {
                // 返回续期结果:失败
                showRenewalFailure(orderVerify);

                if (!TextUtils.isEmpty(callbackStatus)) {
                    // These four callback codes turn the failure into type 4. Confirming then just
                    // closes the screen instead of reopening RepaymentActivity_new.
                    if ("201210".equals(callbackStatus) || "201730".equals(callbackStatus) || "20197".equals(callbackStatus) || "201739".equals(callbackStatus)) {
                        resultType = 4;
                    }
                }
            } else {
                // 返回续期结果:待确认 - 继续轮询
                if (needRetry) {
                    waitForPayResult(false);
                } else {
                    showRenewalPending();
                }
            }
        }
    }

    @Override
    public void onOrderStatus(int statueCode) {
        // The cached order is read only by the pid check below.
        OrderNumber orderNumber = OrderNumberCache.loadOrderNumber();

        if (statueCode == 0) {

            RepaymentTwoFragment.selectTabByIndex(1);
            openActivity(RepaymentActivity_new.class);
            // If finishing is already set this reaches super.finish(); otherwise it first routes
            // by resultType.
            finish();
        } else if (statueCode == -500) {
            showToast("网络请求失败...");
        } else if (orderNumber.pid == 0) {
            showToast("请联系客服...");
        } else if (statueCode == 4) {
            showToast("订单状态异常");
        }
    }

    @Override
    public void onErrorWithCode(String errorMsg, int code) {
        // 错误提示
        dismissDialog();
        showToast(errorMsg);

        // Only a -500 code switches to the error view that retry responds to; other codes leave
        // just the toast.
        if (code == -500) {
            statusView.showError();
        }
    }

    @Override
    public void onBackToLoan() {
        // 回到首页
        openActivity(LoanActivity.class);
        finish();
    }

}
