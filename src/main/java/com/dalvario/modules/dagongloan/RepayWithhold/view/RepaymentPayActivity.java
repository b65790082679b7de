/*
 * Hosts a repayment payment page in the inherited web view, then shows a success, failure or
 * waiting screen inside the status view's empty layout. Payment callbacks from the web view and a
 * retry click ask the presenter for the repayment result. The presenter answers through
 * onPayStatus, onOrderStatus and the error callbacks. Each result screen records a resultType, and
 * finish() later reads it to decide where the user goes next. FashionStatue holds shared flags
 * that this activity both reads (isPayWeb) and writes before opening the repayment page.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.view;

import android.text.TextUtils;
import android.view.View;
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
import com.dalvario.zhaogongzuowang.R;

/**
 * 借钱还款支付界面
 */

public class RepaymentPayActivity extends WebViewActivity implements WithholdView {
    private RepayWithholdPresenter presenter;
    private ImageView resultIcon;
    private TextView resultTitle;
    private TextView resultDes;
    /**
     * Result screen last shown: 0 until a result arrives, 1 success, 2 failure, 3 waiting, and 4
     * for a failure whose error code must not lead back to repayment.
     */
    private int resultType;
    /**
     * Set on the first finish() call so that re-entering finish() reaches super.finish() instead
     * of repeating the navigation.
     */
    private boolean finishing;

    @Override
    protected void initData() {
        super.initData();
        presenter = new RepayWithholdPresenter(context, this);
        String url = getIntent().getStringExtra("url");

        // The result screens are drawn in this empty layout, and loading stays visible until the
        // page or a result replaces it.
        statusView.setEmptyResId(R.layout.activity_wait_result);
        statusView.showLoading();

        resultIcon = (ImageView) findViewById(R.id.wait_icon);
        resultTitle = (TextView) findViewById(R.id.wait_statue);
        resultDes = (TextView) findViewById(R.id.wait_des);

        //loadUrl
        if (FashionStatue.Builder().isPayWeb) {
            // With no URL there is nothing to load, so the error view is shown and its retry click
            // queries the result instead.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
                statusView.showContent();
            } else {
                statusView.showError();
            }

            //内容容器监听
            statusView.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 3 为错误状态
                    if (statusView.getViewStatus() == 3) {
                        statusView.showLoading();
                        // The retry click passes false, unlike the web payment callbacks, which
                        // pass true.
                        presenter.queryRepayResult(false);
                    }

                }
            });
        } else {
            // When the page is not a pay web page, nothing is loaded and the failure screen shows
            // the ErrorMsg extra directly.
            String errorMsg = getIntent().getStringExtra("ErrorMsg");
            showFailure(errorMsg);
        }

    }


    @Override
    protected void onPaySuccess() {
        // Success is shown at once without asking the presenter, while the error and waiting
        // callbacks both query the result as paid.
        initProgressBar();
    }

    @Override
    protected void onPayError(String errorMessage) {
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

            // For example, after showFailure resultType is 2, so finish() closes the stack, sets
            // the repayment flags, opens RepaymentActivity_new and calls finish() again, which now
            // runs super.finish().
            switch (resultType) {
                case 1://还款成功
                    BaseApp.ActivityStackHolder.getInstance().finishAll();
                    // Unlike the other cases, this branch does not call finish() again.
                    presenter.loadQuotaInfo();

                    break;
                case 2://还款失败
                    //关闭以前的activity栈
                    BaseApp.ActivityStackHolder.getInstance().finishAll();
                    //重新还款
                    FashionStatue.Builder().isDetails = true;
                    FashionStatue.Builder().goRenewal = false;
                    openActivity(RepaymentActivity_new.class);
                    finish();

                    break;
                case 3://等待支付
                    //关闭以前的activity栈
                    BaseApp.ActivityStackHolder.getInstance().finishAll();
                    //回到还款页面
                    FashionStatue.Builder().goRenewal = false;
                    openActivity(RepaymentActivity_new.class);
                    finish();
                    break;
                case 4://特定错误码,直接关闭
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


    /**
     * 查询还款结果
     *
     * @param paid
     */
    @Override
    public void onPayResult(boolean paid) {
        super.onPayResult(paid);
        presenter.queryRepayResult(paid);
    }

    /**
     * 处理成功
     */
    private void initProgressBar() {
        //设置状态
        resultType = 1;
        statusView.showEmpty();
        resultIcon.setImageResource(R.drawable.repayicon);
        resultTitle.setText("还款成功");
        resultDes.setText("您已成功还款，按时还款可成为安心找工作老用户，享受借钱VIP通道。");
    }

    /**
     * 显示失败信息
     */
    private void showFailure(String errorMessage) {
        resultType = 2;
        statusView.showEmpty();
        resultIcon.setImageResource(R.drawable.pay_fail);
        resultTitle.setText("还款失败");

        // A literal "null" string is treated like an empty message, so no text is shown.
        if (!TextUtils.isEmpty(errorMessage) && !"null".equals(errorMessage))
            resultDes.setText(errorMessage);
        else
            resultDes.setText("");
    }

    /**
     * 成功提交，等待还款结果
     */
    private void showWaiting() {
        resultType = 3;
        statusView.showEmpty();
        resultIcon.setImageResource(R.drawable.pay_wait);
        resultTitle.setText("");
        resultDes.setText("提交成功,请耐心等待还款结果");
    }

    /**
     * 确认，关闭页面
     *
     * @param view
     */
    public void Confirm(View view) {
        finish();
    }


    /**
     * 根据状态显示成功、失败或等待.
     */
    @Override
    public void onPayStatus(String statue, String resultMessage, String errorCode, boolean hasWithhold) {
        // The status string is compared exactly, so any non-empty value other than the two codes
        // shows the waiting path, and an empty status changes nothing.
        dismissDialog();
        if (!TextUtils.isEmpty(statue)) {
            if ("02000002".equals(statue)) {
                //成功
                initProgressBar();
            } else if ("02000003".equals(statue)) {
                //失败
                showFailure(resultMessage);
                // showFailure sets resultType to 2 first, and these codes then override it with 4
                // so that closing only finishes this page; the order of the two steps matters.
                if (!TextUtils.isEmpty(errorCode) && ("201210".equals(errorCode) || "201730".equals(errorCode) || "20197".equals(errorCode) || "201739".equals(errorCode))) {
                    //这些错误码关闭时不再重新还款
                    resultType = 4;
                }
            } else {//其他结果默认为等待
                // When hasWithhold is true, waiting is handed to the inherited waitForPayResult
                // instead of showing the waiting screen.
                if (hasWithhold) {
                    waitForPayResult(false);
                } else {
                    showWaiting();
                }
            }
        }
    }

    /**
     * 根据下单状态决定继续还款或提示
     */
    @Override
    public void onOrderStatus(int orderStatus) {
        // The cached order is read before branching because both the 0 branch and the final else
        // branch check its fields.
        OrderNumber orderNumber = OrderNumberCache.loadOrderNumber();
        if (orderStatus == 0) {
            prefs.putBoolean("dgdGetOderTrue", true);
            // The fashion status is reloaded only when the cached order's own status is also 0;
            // otherwise the user is told the order changed.
            if (orderNumber.status == 0) {
                presenter.loadFashionStatus();
            } else {
                showToast("您的订单有变化,请重新打开");
            }

        } else if (orderStatus == 4) {
            prefs.putBoolean("dgdGetOderTrue", false);
            presenter.loadFashionStatus();

        } else if (orderStatus == -500) {
            showToast("网络请求失败...");

        } else {
            // Unknown statuses show the customer-service toast only when the cached pid is 0, and
            // otherwise do nothing.
            if (orderNumber.pid == 0) {
                showToast("请联系客服...");

            }
        }
    }

    @Override
    public void onErrorWithCode(String msg, int errorCode) {
        dismissDialog();
        showToast(msg);
        // Only -500 switches to the error view, which enables the retry click; other codes just
        // show the toast.
        if (errorCode == -500) statusView.showError();
    }

    @Override
    public void onRequestError(String msg) {
        showToast(msg);
        statusView.showError();
    }

    @Override
    public void onBackToLoan() {
        openActivity(LoanActivity.class);
        finish();
    }
}
