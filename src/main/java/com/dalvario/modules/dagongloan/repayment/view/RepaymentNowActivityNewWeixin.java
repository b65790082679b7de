/*
 * Wechat counterpart of RepaymentNowActivityNew, reusing its layout. It hides the recommend link,
 * reads the order and a type of 4, 5 or 6 from the intent, and loads one of two wxpay tutorial
 * URLs in a WebView from com.tencent.smtt.sdk. The same "client" bridge copies page text to the
 * clipboard. It has no scroll handling, and onClick does nothing.
 */
package com.dalvario.modules.dagongloan.repayment.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.crypto.DesCrypto;
import com.tencent.smtt.sdk.WebView;

/**
 * 类描述：微信教程
 */
public class RepaymentNowActivityNewWeixin extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {

    private String url;
    /**
     * Filled in loadPage: the course page takes the encrypted order id and the renewal days, the
     * dynamic page only the id.
     */
    private String weixinCourseUrl = "http://" + ApiConfig.dgdHostUrl + "/web/payment/wxpay_course6.php?id=%s&day=%s&action=get_order_lend_detial";
    private String weixinDynamicUrl = "http://" + ApiConfig.dgdHostUrl + "/web/payment/wxpay_course_dynamic.php?id=%s&action=get_order_lend_detial";
    private int orderType;

    private WebView webView;
    private int renewalDays;
    private OrderNumber order;
    private TextView recommendView;
    private TextView titleView;


    @Override
    protected int getLayoutId() {
        return R.layout.repaymentnowactivity_new;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewCached(R.id.contract_webview);
        titleView = (TextView) findViewCached(R.id.examineactivity_tv_big_title);
        recommendView = (TextView) findViewCached(R.id.repaymentnowactivity_iv_recommend_dynamic);
        // Hidden because this page is itself where that link leads.
        recommendView.setVisibility(View.GONE);

        order = (OrderNumber) getIntent().getSerializableExtra("order");// 获取订单号
        orderType = getIntent().getIntExtra("type", 0);// 获取还款类型

        loadPage(orderType);
    }

    @Override
    protected void initData() {

    }

    /**
     * 加载页面
     **/
    public void loadPage(int type) {
        // order must be in the intent extras, since its id is read here and encrypted into the id
        // query value.
        String encodeOnum = DesCrypto.encrypt(String.valueOf(order.id), "");
        switch (type) {
            // Type 4 loads the dynamic page; types 5 and 6 load the course page with the renewal
            // days, default 0. With no default case, other types set no URL.
            case 4:
                url = weixinDynamicUrl;
                titleView.setText("");
                url = String.format(url, encodeOnum);
                break;
            case 5:
            case 6:
                renewalDays = getIntent().getIntExtra("renewalDays", 0); // 获取续期天数
                url = String.format(weixinCourseUrl, encodeOnum, renewalDays);
                titleView.setText("");
                break;
        }

        try {
            // The bridge is registered before loadUrl so page script finds client.copy2Clip;
            // exceptions are caught and ignored.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JsOperation(this), "client");
            webView.loadUrl(url);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void back(View v) {
        finish();
    }

    public class JsOperation {
        Context context;

        public JsOperation(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void copy2Clip(String copyText) {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(copyText);
            // Same clipboard copy as the alipay page, but logged under the wechat label with
            // recommendView as the element.
            AnalyticsUtil.trackElementClick("续期页面-微信手动-复制", recommendView);
        }
    }
}
