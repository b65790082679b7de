/*
 * Base activity for in-app web pages that turns payment result redirects into callbacks. initData
 * turns on JavaScript and DOM storage with no caching, lays a thin progress bar over the page, and
 * installs a client that checks each overridden URL. Error, OK and waiting markers on catch.html
 * go to the abstract hooks, tel: links go to the dialer, and other URLs load in the view.
 * Subclasses implement the three hooks and can call waitForPayResult to deliver onPayResult four
 * seconds later. initData uses the views found in initViews, so it must run after initViews.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.web;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.zhaogongzuowang.R;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Web界面父类，处理支付结果页面的跳转
 */

public abstract class WebViewActivity extends CustomBaseActivity<com.dalvario.base.CustomBaseBiz>{

    public WebView webView;
    public ImageView backButton;
    public MultipleStatusView statusView;
    /**
     * Built in code by initProgressBar rather than taken from the layout, so it stays null until
     * initData has run.
     */
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xieyi_web;
    }

    @Override
    protected void initViews() {
        webView = findViewCached(R.id.tv_web);
        findViewCached(R.id.dagongloan_tv_my_circle_red).setVisibility(View.GONE);
        statusView = findViewCached(R.id.result_msv);
        backButton = findViewCached(R.id.btn_back);
    }

    @Override
    protected void initData() {
        statusView.showContent();
        initProgressBar();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no network, every URL, result markers included, is skipped and the
                // no-network screen is shown instead, so no hook fires.
                if (DeviceUtil.isNetworkConnected()) {
                    // The markers are matched anywhere in the URL, case-sensitively, in the order
                    // error, OK, waiting. For example, a URL ending in catch.html?result=OK&id=1
                    // reaches onPaySuccess.
                    if (url.contains("catch.html?result=error")) {
                        onPayError(url);
                    } else if (url.contains("catch.html?result=OK")) {
                        onPaySuccess();
                    } else if (url.contains("catch.html?result=waiting")) {
                        onPayWaiting();
                    } else if (url.startsWith("tel:")) {//处理拨打电话的链接
                        Uri mUri = Uri.parse(url);
                        Intent mIntent = new Intent(Intent.ACTION_DIAL, mUri);
                        startActivity(mIntent);
                        // Only the tel: branch returns true, consuming the navigation. ACTION_DIAL
                        // opens the dialer with the number filled in and does not place the call.
                        return true;
                    } else {
                        view.loadUrl(url);
                    }
                } else {//网络不给力界面
                    statusView.showNoNetwork();
                }

                // Every branch except tel: returns false, so the web view also handles the URL
                // itself after any hook has run.
                return false;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // A reported load error switches the page to the no-network screen.
                statusView.showNoNetwork();
            }
        });
        //设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 95 or above the bar is updated and hidden. Below that it is shown again if
                // hidden. For example, 40 shows the bar at 40, and 96 hides it.
                if (newProgress >= 95) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });
    }

    /**
     * 初始化ProgressBar
     */
    private void initProgressBar() {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);// new一个ProgressBar并设置ProgressBar为水平的样式
        // Full width, 10 pixels tall, placed at x 0 and y 0, so the bar sits over the top edge of
        // the page.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));// 设置ProgressBar的布局参数
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);// 获取ProgressBar的进度Drawable
        progressBar.setProgressDrawable(drawable); // 设置ProgressBar的颜色
        // A maximum of 100 matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);// 设置progressBar最大值
        webView.addView(progressBar);// 将progressBar加入webView中
    }

    /**
     * 等待接口返回支付结果
     * @param payResult //支付结果
     */
    public void waitForPayResult(final boolean payResult) {
        showProgressDialog("\u6b63\u5728\u67e5\u8be2\u652f\u4ed8\u7ed3\u679c~", false);
        final Timer timer = new Timer();
        // A one-shot timer that cancels itself once it fires. After 4000 ms it runs onPayResult on
        // the UI thread with the payResult given here.
        TimerTask task = new TimerTask() {//4秒后，根据支付结果执行相应操作，目的：给接口一些时间同步支付结果
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(payResult);
                    }
                });
            }
        };
        timer.schedule(task, 4000);
    }

    /**
     * Does nothing by default; subclasses override it to act on the delayed result.
     */
    public void onPayResult(boolean result) {}
    protected abstract void onPayError(String url);
    protected abstract void onPaySuccess();
    protected abstract void onPayWaiting();

}
