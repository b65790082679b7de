/*
 * Shows a web page in one of two modes chosen by the fromWhere extra. "XieYi" shows a protocol
 * text under a title bar and reveals a bottom close button once the reader scrolls to the end.
 * "Pay" hides the title and button and watches the page's navigation for the return and notify
 * URLs. In Pay mode the payReturned flag and the finish override work together: until the return
 * URL is seen, finish() opens the main screen instead of closing, and the notify branch calls the
 * superclass finish directly to get past that. Web settings are applied before any URL is loaded.
 */
package com.dalvario.modules.licai.LianLianAndProtocol;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.modules.licai.Common.Widget.ScrollWebView;
import com.dalvario.modules.licai.lcComments.ConfirmInfoActivity;
import com.dalvario.zhaogongzuowang.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TextWebActivity extends CustomBaseActivity implements View.OnClickListener{

    private ScrollWebView protocolWebView;
    private RelativeLayout titleBar;
    private String loadUrl;
    private String fromWhere;
    private Button bottomButton;
    private TextView titleView;
    private FrameLayout backLayout;
    private Animation slideInAnimation;
    private View maskView;
    private String orderNo;
    /**
     * Set only when the return URL is intercepted; it lets finish() really close the activity in
     * Pay mode.
     */
    private boolean payReturned = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocoltext_layout;
    }

    @Override
    protected void initViews() {
        backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
        titleView  = (TextView) findViewById(R.id.tv_center_txt);
        bottomButton = (Button) findViewById(R.id.btn_proto_bottom);
        protocolWebView = (ScrollWebView) findViewById(R.id.webView_lc_protocol);
        titleBar = (RelativeLayout) findViewById(R.id.webView_toptitle);
        maskView = findViewById(R.id.view_bantouming);
    }

    @Override
    protected void initData() {
        // Settings go on before loadUrl below so that the first page already loads with
        // JavaScript, zoom and wide-viewport enabled.
        configWebSettings();
        Intent intent = getIntent();
        if (intent != null) {
            loadUrl = intent.getStringExtra("loadurl");

            if (!"".equals(loadUrl)) {
                protocolWebView.loadUrl(loadUrl);
            }
            fromWhere = intent.getStringExtra("fromWhere");
            // A fromWhere other than "XieYi" or "Pay", including a missing extra, skips both
            // branches. The page still loads and both click listeners are still set, but the views
            // keep the visibility given by the layout.
            if ("XieYi".equals(fromWhere)) {
                slideInAnimation = AnimationUtils.loadAnimation(TextWebActivity.this, R.anim.lc_translate_in);
                maskView.setVisibility(View.GONE);
                String topTitle = intent.getStringExtra("topTitle");
                // Only these two titles get the white bar with black text; every other title,
                // including a missing one, gets the blue bar with white text.
                if("合同展示".equals(topTitle) || "投资咨询及管理服务协议".equals(topTitle)){
                    setLightTitleStyle(true);
                }else{
                    setLightTitleStyle(false);
                }
                titleView.setText(topTitle);
                // Hidden at first; the scroll callback below makes it visible once the reader
                // reaches the bottom of the page.
                bottomButton.setVisibility(View.GONE);
                protocolWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        hideProgress2();
                        super.onPageFinished(view, url);
                    };

                });

                // Reveal the bottom button once the page has been scrolled to the end
                protocolWebView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
					@Override
					public void onScrollChanged(boolean isBottom) {
						if (isBottom) {
							// The GONE check makes the slide-in run only the first time the bottom
							// is reached; later bottom hits leave the button as it is.
							if (bottomButton.getVisibility() == View.GONE) {
								bottomButton.setVisibility(View.VISIBLE);
								slideInAnimation.setDuration(100);
								bottomButton.startAnimation(slideInAnimation);
							}
						}
					}
				});
            }else if("Pay".equals(fromWhere)){
            	BaseApp.licaiSession.saveInt("lcreddot", 1);
            	orderNo = intent.getStringExtra("orderNo");
            	bottomButton.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
                protocolWebView.setWebViewClient(new WebViewClient(){
                    
                    @Override
                    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                        // The return URL is tested before the notify URL, so a URL containing both
                        // goes the ConfirmInfoActivity way; any other URL is loaded in this same
                        // view.
                        if (url.contains("pay_return_of_lianlian.php")) {
                            // Set before finish() so that the override below passes through to the
                            // superclass and the activity closes after ConfirmInfoActivity is
                            // started.
                            payReturned = true;
                            Intent intent = new Intent();
                            intent.putExtra("fromwhere", "Pay");
                            intent.putExtra("orderNo", orderNo);
                            intent.setClass(TextWebActivity.this, ConfirmInfoActivity.class);
                            startActivity(intent);
                            finish();
                        }else if (url.contains("pay_notify_of_lianlian.php")) {
                            Intent intent = new Intent();
                            intent.setClass(context, MainFragmentActivity.class);
                            startActivity(intent);
                            BaseApp.licaiSession.saveInt("financialTabID", 1);
                            // Calls the superclass finish directly because payReturned is still
                            // false here, and the override would otherwise start the main screen a
                            // second time instead of closing.
                            TextWebActivity.super.finish();
                        }else {
                            view.loadUrl(url);
                        }
                        return false;
                    };
                });
            }
            
            bottomButton.setOnClickListener(this);
            backLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both the bottom button and the back area leave through finish(), so in Pay mode they are
        // subject to the override below.
        case R.id.btn_proto_bottom:
        case R.id.fl_left_back:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * 协议页标题栏：浅色（白底黑字）或默认的深色
     */
    private void setLightTitleStyle(boolean light) {
        titleBar.setBackgroundColor(light ? Color.WHITE : getResources().getColor(R.color.lc_blue));
        titleView.setTextColor(light ? Color.BLACK : Color.WHITE);
    }

    private void configWebSettings(){
    	protocolWebView.getSettings().setAppCacheEnabled(true);
    	protocolWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    	protocolWebView.getSettings().setJavaScriptEnabled(true);
    	protocolWebView.getSettings().setUseWideViewPort(true);
    	protocolWebView.getSettings().setSupportZoom(true);
    	
        protocolWebView.getSettings().setUseWideViewPort(true);
    	protocolWebView.getSettings().setLoadWithOverviewMode(true);
    }
    
    @Override
    public void finish() {
    	// In Pay mode, until the return URL has been seen, leaving opens the main screen with the
    	// slide animation and does not finish this activity. In every other case the activity
    	// closes normally.
    	if ("Pay".equals(fromWhere) && !payReturned) {
			openActivity(MainFragmentActivity.class);
			slideInAnim();
		}else {
			super.finish();
		}
    }
}
