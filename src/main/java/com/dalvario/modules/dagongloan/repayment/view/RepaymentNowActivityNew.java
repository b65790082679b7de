/*
 * Shows a manual alipay repayment tutorial for one order in a ScrollWebView. The order and a
 * repayment type come from the intent. loadPage encrypts the order id, fills one of two page URL
 * templates, and loads the page with JavaScript enabled and a "client" bridge whose copy2Clip puts
 * text on the clipboard. Scrolling to the bottom reveals the bottom button with a slide-in
 * animation. The recommend text opens RepaymentNowActivityNewWeixin with the same order, mapping
 * types 1, 2 and 3 to 4, 5 and 6.
 */
package com.dalvario.modules.dagongloan.repayment.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.licai.Common.Widget.ScrollWebView;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.crypto.DesCrypto;

/**
 * 类描述：立即还款界面
 */
public class RepaymentNowActivityNew extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {

    private String url;
    /**
     * Both templates are filled by String.format in loadPage: the course page takes the encrypted
     * id and the renewal days, the dynamic page only the id.
     */
    private String alipayCourseUrl = "http://" + ApiConfig.dgdHostUrl + "/web/payment/alipay_course6.php?id=%s&day=%s&action=get_order_lend_detial";
    private String alipayDynamicUrl = "http://" + ApiConfig.dgdHostUrl + "/web/payment/alipay_course_dynamic.php?id=%s&action=get_order_lend_detial";

    /**
     * Read from the intent extra "type" with default 0; it chooses the page in loadPage and the
     * type passed on in onClick.
     */
    private int orderType;

    private ScrollWebView webView;
    /**
     * Set only for types 2 and 3; otherwise it stays 0 and is still forwarded to the wechat page.
     */
    private int renewalDays;
    private OrderNumber order;
    private TextView recommendView;
    private Button protoButton;
    private TextView titleView;
    private Animation slideInAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.repaymentnowactivity_new;
    }


    @Override
    protected void initViews() {
        webView = (ScrollWebView) findViewCached(R.id.contract_webview);
        titleView = (TextView) findViewCached(R.id.examineactivity_tv_big_title);
        protoButton = (Button) findViewCached(R.id.btn_proto_bottom);

        recommendView = (TextView) findViewCached(R.id.repaymentnowactivity_iv_recommend_dynamic);
        recommendView.setOnClickListener(this);

        // order must be present in the intent, since loadPage reads order.id right after.
        order = (OrderNumber) getIntent().getSerializableExtra("order");// 获取订单号
        orderType = getIntent().getIntExtra("type", 0);// 获取还款类型

        loadPage(orderType);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.lc_translate_in);
    }

    @Override
    protected void initData() {
        webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            @Override
            public void onScrollChanged(boolean bottom) {
                // Acts only when the page reaches the bottom while the button is still hidden, so
                // the slide-in plays once and later scrolls leave the button alone.
                if (bottom) {
                    if (protoButton.getVisibility() == View.GONE) {
                        protoButton.setVisibility(View.VISIBLE);
                        slideInAnimation.setDuration(100);
                        protoButton.startAnimation(slideInAnimation);
                    }
                }
            }
        });
    }

    public void loadPage(int type) {
        // The order id is encrypted with DesCrypto, and the result becomes the id query value.
        String encodeOnum = DesCrypto.encrypt(String.valueOf(order.id), "");
        switch (type) {
            // Type 1 loads the dynamic page; types 2 and 3 load the course page with the renewal
            // days, so renewalDays 7 fills day=7. Other types set no URL.
            case 1:
                url = alipayDynamicUrl;
                titleView.setText("");
                url = String.format(url, encodeOnum);
                break;
            case 2:
            case 3:
                renewalDays = getIntent().getIntExtra("renewalDays", 0); // 获取续期天数
                url = String.format(alipayCourseUrl, encodeOnum, renewalDays);
                titleView.setText("");
                break;
            default:
                break;
        }

        try {
            // JavaScript is enabled and the bridge registered before loadUrl, so page script can
            // call client.copy2Clip as soon as it runs. Any exception here is caught and ignored.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JsOperation(this), "client");
            webView.loadUrl(url);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repaymentnowactivity_iv_recommend_dynamic: // 无支付宝点击事件
                // 切换微信教程
                Intent intent = new Intent(context, RepaymentNowActivityNewWeixin.class);
                intent.putExtra("order", order);// 订单号

                // 传递不同的试图类型
                if (orderType == 1) intent.putExtra("type", 4);
                else if (orderType == 2) intent.putExtra("type", 5);
                else if (orderType == 3) intent.putExtra("type", 6);
                intent.putExtra("renewalDays", renewalDays);

                startActivity(intent);
                AnalyticsUtil.trackElementClick("续期页面-支付宝手动-无支付宝", recommendView);
                break;
            default:
                break;
        }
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
            // Logged with the web view as the clicked element, since the copy happens inside the
            // page.
            AnalyticsUtil.trackElementClick("续期页面-支付宝手动-复制", webView);
        }
    }
}
