/*
 * Shows a web page inside a ProgressWebView with JavaScript turned on, and hides the loan icon,
 * the message area and the red badge from the shared header layout. initViews must run before
 * initData, because initData reads the web view's settings and changes the visibility of the views
 * that initViews found. The page address is built from ApiConfig.dgdHostUrl and loaded once. A
 * touch listener records whether the user touched the page, and onPause reads that record.
 * UserLogManager logs entry in onResume, and logs the optional scroll and then the exit in
 * onPause.
 */
package com.dalvario.modules.dagongloan.loanmain.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.widget.ProgressWebView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.dbmanager.OP_type;
import com.dalvario.zhaogongzuowang.dbmanager.UserLogManager;
import android.webkit.WebSettings;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DgdProtocolWebViewActivity extends CustomBaseActivity<com.dalvario.base.CustomBaseBiz> {

    private String url;
    private Activity activity;
    private ProgressWebView webView;
    private WebSettings webSettings;
    private ImageView myLoanIcon;
    private TextView titleText;
    private TextView redCircleText;
    /**
     * The touch listener sets this and nothing in this class clears it, so after the first touch
     * every later onPause also logs the scroll event.
     */
    private boolean userTouched;

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_loanmain_protocol;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        myLoanIcon = findViewCached(R.id.dagongloan_iv_my_loan);
        findViewCached(R.id.dagongloan_rl_message).setVisibility(View.GONE);
        titleText = findViewCached(R.id.dagongloan_tv_title);
        redCircleText = findViewCached(R.id.dagongloan_tv_my_circle_red);
        webView = (ProgressWebView) findViewById(R.id.dagongloan_wv_webview);
    }

    @Override
    protected void initData() {
        activity = this;
        webSettings = webView.getSettings();
        myLoanIcon.setVisibility(View.GONE);
        redCircleText.setVisibility(View.GONE);
        initWebSettings();
        if ("release".equals("debug")) {
            url = "https://" + ApiConfig.dgdHostUrl + "/web/payment/service.php";
        } else {
            url = "https://" + ApiConfig.dgdHostUrl + "/web/payment/service.php";
        }
        loadPage();
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouched = true;
                // Returning false leaves the touch unconsumed, so the WebView still scrolls and
                // follows links itself.
                return false;
            }
        });
    }

    private void loadPage() {
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key first steps back through the web history and only closes the screen once
        // there is none left. Returning true consumes the key so the base class does not handle it
        // as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                // 返回网页的上一页面
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;

    }

    private void initWebSettings() {
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserLogManager.getInstance().saveOperationLog("010", "安心借钱协议进入", "安心借钱协议进入", OP_type.onResume);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scroll event is logged before the exit event, so the log reads touch, then exit, for
        // the same pause.
        if (userTouched) {
            UserLogManager.getInstance().saveOperationLog("009", "安心借钱协议滑动", "安心借钱协议滑动", OP_type.onClick);
        }
        UserLogManager.getInstance().saveOperationLog("010", "安心借钱协议退出", "安心借钱协议退出", OP_type.onPause);
    }

    @Override
    protected void onDestroy() {
        // Swapping in an empty layout before the base teardown takes the web view out of the view
        // tree while the activity is destroyed.
        setContentView(R.layout.dgq_null_act);
        super.onDestroy();
    }
}
