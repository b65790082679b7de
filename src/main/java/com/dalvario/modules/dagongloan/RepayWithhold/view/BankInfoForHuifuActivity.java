/*
 * Shows a bank-card binding page in the inherited web view, then a result panel inside the status
 * view's empty layout. A pay-success callback and the retry button both ask the server for the
 * bound card list; a non-empty list counts as success and is stored on FashionStatue.Builder(). A
 * pay-error callback decodes the error text into a failure message. The show methods record
 * resultState, which finish() reads on its first call to choose where the user goes next.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.web.WebViewActivity;
import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentActivity_new;
import com.dalvario.zhaogongzuowang.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class BankInfoForHuifuActivity extends WebViewActivity {

    private ImageView icon;

    private TextView statusText, descText;

    /**
     * Set when no URL was passed and also by the first finish() call. It guards finish(), so the
     * nested finish() calls reach super.finish(), and once set it also switches off the retry
     * listener.
     */
    private boolean noUrl;

    /**
     * Stays 0 until a result is shown, then becomes 1 for bound or 2 for failed; finish() branches
     * on it.
     */
    private int resultState;

    @Override
    protected void initData() {
        super.initData();

        String url = getIntent().getStringExtra("url");

        if (!TextUtils.isEmpty(url)) {
            // 加载url
            webView.loadUrl(url);

            // The wait-result layout becomes the empty view that showBindSuccess and
            // showBindFailure reveal with showEmpty().
            statusView.setEmptyResId(R.layout.activity_wait_result);
            statusView.showLoading();

            icon = (ImageView) findViewById(R.id.wait_icon);
            statusText = (TextView) findViewById(R.id.wait_statue);
            descText = (TextView) findViewById(R.id.wait_des);

            statusView.showContent();
        }
        else {
            noUrl = true;
            statusView.showError();
        }

        // Retry acts only when a URL was loaded and the status view reports state 3. It shows
        // loading again and repeats the server query.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!noUrl) {
                    if (statusView.getViewStatus() == 3) {
                        statusView.showLoading();

                        // 请求结果
                        queryBindResult();
                    }
                }
            }
        });

    }

    @Override
    protected void onPaySuccess() {
        // 这里不管是什么情况都是请求接口判断
        queryBindResult();
    }

    @Override
    protected void onPayError(String errorMsg) {
        // %aoi -> %25aoi 转义后面不是两位十六进制数的%
        String correctMsg = errorMsg.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
        try {
            // Without the escaping above, a stray % such as the one in "%aoi" would make
            // URLDecoder.decode throw IllegalArgumentException.
            String decrypted = URLDecoder.decode(correctMsg, "UTF-8");
            // This keeps the text from "&desc=" to the end, then strips the key. For example,
            // "code=1&desc=bad card" becomes "bad card". Without "&desc=" the text is empty.
            int descIndex = decrypted.indexOf("&desc=");
            String resultMsg = descIndex >= 0 ? decrypted.substring(descIndex, decrypted.length()) : "";
            resultMsg = resultMsg.replace("&desc=", "");
            showBindFailure(resultMsg);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPayWaiting() {
    }

    @Override
    public void finish() {

        // The first call with a URL sets the flag and picks a route. The finish() calls inside
        // each branch then fall through to super.finish().
        if (!noUrl) {
            noUrl = true;
            if (resultState == 1) {
                // 绑定成功跳转还款页
                BaseApp.ActivityStackHolder.getInstance().finishAll();

                FashionStatue.Builder().isDetails = true;
                FashionStatue.Builder().goRenewal = false;

                openActivity(RepaymentActivity_new.class);

                finish();
            }
            else if (resultState == 2 || resultState == 0) {
                // 绑定失败或者还没有结果 直接返回
                finish();
            }

        }
        else {
            super.finish();
        }
    }

    /**
     * Goes through finish(), so the same result-based routing runs as for the Back key.
     */
    public void Confirm(View v) {
        finish();
    }

    /**
     * 请求绑卡结果信息
     */
    public void queryBindResult() {
        AsyncRequestClient.request(LoanApi.getBindCardList(),
                new ResultListener() {

                    @Override
                    public void onSuccess(int code, String msg, Object t) {

                        // A null or empty list changes nothing, so the result panel is not shown
                        // and resultState keeps its value.
                        List<RepayModel> bankList = JsonUtils.parseResultList(t, RepayModel.class, new ArrayList<RepayModel>());
                        if (bankList != null && bankList.size() > 0) {
                            FashionStatue.Builder().bankinfoList = bankList;
                            showBindSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, Object t) {

                        showToast(msg);
                        // The error view is what the retry listener in initData responds to.
                        statusView.showError();
                    }
                });
    }

    private void showBindSuccess() {
        statusView.showEmpty();
        resultState = 1;
        icon.setImageResource(R.drawable.repayicon);
        statusText.setText("绑定成功");
    }

    private void showBindFailure(String resultMsg) {
        statusView.showEmpty();
        resultState = 2;
        icon.setImageResource(R.drawable.pay_fail);
        statusText.setText("绑定失败");
        // A description equal to the literal text "null" is shown as empty.
        if (!resultMsg.equals("null")) {
            descText.setText(resultMsg);
        } else {
            descText.setText("");
        }
    }
}
