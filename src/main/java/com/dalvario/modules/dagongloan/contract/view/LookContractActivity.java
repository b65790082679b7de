/*
 * Shows the contract documents for one order passed in the intent under "order". initData encrypts
 * the order id with DesCrypto and then takes one of two routes. An order with a continuation id
 * loads its renewal contract straight into the web view. Any other order shows a panel of text
 * buttons, whose taps load the loan contract or service page built from the same encrypted id.
 * finish works as a back step: while a page is open for a non-renewal order it returns to the
 * panel, and otherwise it closes the activity.
 */
package com.dalvario.modules.dagongloan.contract.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.licai.Common.Widget.ScrollWebView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.crypto.DesCrypto;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class LookContractActivity extends CustomBaseActivity implements View.OnClickListener
{
    private ScrollWebView webView;
    /**
     * Template whose %s is filled by String.format with the encrypted order id; the host comes
     * from ApiConfig, as in the other two templates.
     */
    private String contractUrl = "http://" + ApiConfig.dgdHostUrl + "/web/payment/contract_dgd_loan.php/?id=%s&action=get_order_lend_detial";
    private String serviceUrl = "http://" + ApiConfig.dgdHostUrl + "/web/payment/contract_service.php/?id=%s&action=get_order_lend_detial";
    private View backView;
    private Button backButton;
    private String currentUrl;
    private FrameLayout contractLayout;
    private LinearLayout contractButtons;
    private TextView contractText;
    private TextView serviceText;
    private OrderNumber order;//订单详情
    private TextView titleView;
    /**
     * Set once in initData and shared by the contract, service and renewal URLs; it stays null if
     * encryption throws.
     */
    private String encryptedId;
    private String renewalUrl = "http://" + ApiConfig.dgdHostUrl + "/web/payment/contract_renewal.php/?id=%s&action=get_order_lend_detial";


    @Override
    protected int getLayoutId()
    {
        return R.layout.dagongloan_lookcontract_activity;
    }

    @Override
    protected void initViews()
    {
        webView = ((ScrollWebView)findViewCached(R.id.contract_webview));
        backView = findViewCached(R.id.v_back);
        backButton = ((Button)findViewCached(R.id.btn_back));
        contractLayout = ((FrameLayout)findViewCached(R.id.fl_contract));
        contractButtons = ((LinearLayout)findViewCached(R.id.ll_contract));
        contractText = ((TextView)findViewCached(R.id.tv_contract));
        titleView = ((TextView)findViewCached(R.id.examineactivity_tv_big_title));
        serviceText = ((TextView)findViewCached(R.id.tv_service));
    }

    @Override
    protected void initData()
    {
        initWebView();
        ((ViewGroup.MarginLayoutParams)contractButtons.getLayoutParams()).setMargins(0,0,0,screenHeight/9);
        // The launching code must supply an OrderNumber under "order"; if it is missing, the next
        // line throws, outside the try, and its fields drive every branch here and in finish.
        order = ((OrderNumber)getIntent().getSerializableExtra("order"));
        String tempId = String.valueOf(order.id);
        try
        {
            encryptedId = DesCrypto.encrypt(tempId,"");
            // A positive continueOrderId makes the renewal page the only content, with no button
            // panel.
            if(order.continueOrderId>0){   //续期跳去另一个接口
                webView.setVisibility(View.VISIBLE);
                contractLayout.setVisibility(View.GONE);
                String renewalLink=String.format(renewalUrl,encryptedId);   //这里是跳转接口的地方
                this.currentUrl = renewalLink;
                this.webView.loadUrl(renewalLink);
            }else{
                webView.setVisibility(View.GONE);
                contractLayout.setVisibility(View.VISIBLE);
                // The service button is hidden only when the flag equals 1 and shown for any other
                // value.
                if(order.isFristLoanOrder==1){
                    //如果是初回贷
                    serviceText.setVisibility(View.GONE);
                }else{
                    serviceText.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e)
        {
        }
        // Listeners are attached even when encryption threw, because this call sits after the try
        // block.
        setOnClickListeners(this, backView, backButton, contractText, serviceText);
    }


    private void initWebView()
    {
        // JavaScript is enabled so the loaded contract pages can run their scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link a page follows is loaded back into this same web view, and returning
                // true marks the URL as handled here.
                view.loadUrl(url);
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Both back controls call the overridden finish, so from an open document they step back
        // to the panel instead of closing.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.v_back:
                finish();
                break;
            case R.id.tv_contract:
                // The title is cleared while a document is shown, and finish clears it again on
                // the way back to the panel.
                titleView.setText("");
                this.webView.setVisibility(View.VISIBLE);
                this.contractLayout.setVisibility(View.GONE);
                String contractLink=String.format(contractUrl,encryptedId);   //这里是跳转接口的地方
                this.currentUrl = contractLink;
                this.webView.loadUrl(contractLink);
                break;
            case R.id.tv_service:
                titleView.setText("");
                this.webView.setVisibility(View.VISIBLE);
                this.contractLayout.setVisibility(View.GONE);
                String serviceLink=String.format(serviceUrl,encryptedId);   //这里是跳转接口的地方
                this.currentUrl = serviceLink;
                this.webView.loadUrl(serviceLink);
                break;
            default:
        }
    }

    @Override
    public void finish()
    {
        // Renewal orders never show the panel, so finish closes the activity at once.
        if(order.continueOrderId>0){
            //续期不能返回
            super.finish();
            return;
        }
        // A visible web view means a document is open; the first back press restores the panel
        // with the same service button rule as initData, and a second press closes.
        if (this.webView.getVisibility() == View.VISIBLE)
        {
            titleView.setText("");
            this.webView.setVisibility(View.GONE);
            contractLayout.setVisibility(View.VISIBLE);
            if(order.isFristLoanOrder==1){
                //如果是初回贷
                serviceText.setVisibility(View.GONE);
            }else{
                serviceText.setVisibility(View.VISIBLE);
            }
        }else{
            super.finish();
        }
    }

}
