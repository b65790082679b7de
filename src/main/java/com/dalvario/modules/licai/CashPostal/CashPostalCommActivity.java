/*
 * Shows the details of one withdrawable order and lets the user start its withdrawal. initData
 * reads the order ID, state and three amounts from the launching intent and shows the amounts at
 * once with a 元 suffix. loadData then fetches the order by its ID, and showDetail fills in the
 * product name, end date, rate and status tip from the first parsed entry. A loading dialog opens
 * at the start and closes on a success, on an offline-cached result or on a failure. Tapping the
 * withdraw button passes the order ID and repayMoney on to CPChooseBankActivity.
 */
package com.dalvario.modules.licai.CashPostal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.modules.licai.CashPostal.Model.CashPostalEntity;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可取出页面的Activity
 */
public class CashPostalCommActivity extends CustomBaseActivity implements View.OnClickListener{
    private TextView titleText,productNameText,endTimeText,rateText,investText,outputText,continueStatusText,goOutText;
    private List<CashPostalEntity> entities = new ArrayList<CashPostalEntity>();
    /**
     * Holds the order being shown, and is replaced by the first parsed entry when the data
     * arrives.
     */
    private CashPostalEntity entity = new CashPostalEntity();
    private Button getOutButton;
    private FrameLayout backButton;
    private String orderId;
    /**
     * It is read with a default of 0 when the extra is absent, and the value 2 hides the withdraw
     * button.
     */
    private int state;
    private String repayMoney;
    private String baseMoney;
    private String profitMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cashpostalcomm_layout;
    }

    @Override
    protected void initViews() {
        backButton = (FrameLayout)findViewById(R.id.fl_left_back);
        titleText = (TextView)findViewById(R.id.tv_center_txt);
        productNameText = (TextView)findViewById(R.id.tv_Comm_productName);
        endTimeText = (TextView)findViewById(R.id.tv_Comm_endTime);
        rateText = (TextView)findViewById(R.id.tv_Comm_profit);
        investText = (TextView)findViewById(R.id.tv_Comm_Investamt);
        outputText = (TextView)findViewById(R.id.tv_Comm_outPutMonery);
        continueStatusText = (TextView)findViewById(R.id.tv_Comm_continueStatus);
        goOutText = (TextView)findViewById(R.id.tv_Comm_goOutMoney);
        getOutButton = (Button)findViewById(R.id.btn_right_away_getout);
    }

    @Override
    protected void initData() {
        // The dialog stays up until showDetail or onFailure calls hideProgress2.
        showLoadingDialog(false);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        state = intent.getIntExtra("state", 0);
        repayMoney = intent.getStringExtra("repayMoney");
        baseMoney = intent.getStringExtra("baseMoney");
        profitMoney = intent.getStringExtra("profitMoney");
        // The amounts come from the list screen's extras and not from the request below, so they
        // are visible before loading ends.
        investText.setText(baseMoney + "元");
        outputText.setText(profitMoney + "元");
        goOutText.setText(repayMoney + "元");
        loadData(orderId);
        titleText.setText("提现");
        if(state == 2){
            getOutButton.setVisibility(View.GONE);
        }
        bindListeners();
    }

    private void loadData(String orderId){
        AsyncRequestClient.requestWithCache(ApiRequests.investmentByOrder(orderId), new CacheAwareCallback() {
            @Override
            public void onSuccess(int code, String msg, Object obj) {
                entities = JsonUtils.parseResultList(obj, CashPostalEntity.class, entities);
                showDetail(entities);
            }

            // Network-cached responses are ignored, so nothing is shown and the dialog is not
            // closed here.
            @Override
            public void onNetworkCache(int code, String msg, Object obj) {

            }

            @Override
            public void onOfflineCache(int code, String msg, Object obj) {
                // Offline-cached data goes through the same parse-and-show path as a fresh result.
                entities = JsonUtils.parseResultList(obj, CashPostalEntity.class, entities);
                showDetail(entities);
            }

            @Override
            public void onFailure(int code, String msg, Object obj) {
                hideProgress2();
                showToast(msg);
            }
        });
    }

    private void showDetail(List<CashPostalEntity> entities){
        // The dialog is closed even for an empty result, and in that case the detail fields keep
        // whatever text they already had.
        hideProgress2();
        if(entities.size() > 0){
            entity = entities.get(0);
            productNameText.setText(entity.productName);
            // Only the part of endTime before its first space is shown, which drops anything after
            // the date.
            endTimeText.setText(entity.endTime.substring(0, entity.endTime.indexOf(" ")));
            rateText.setText(entity.rate + "%");
            // LcHelper.getProductTip turns continueStatus into the text that is displayed.
            continueStatusText.setText(LcHelper.getProductTip(entity.continueStatus));
        }
    }
    
    private void bindListeners() {
        getOutButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right_away_getout:
                trackEvent("qc_yanzheng");
                Intent intent = new Intent();
                intent.setClass(CashPostalCommActivity.this, CPChooseBankActivity.class);
                // Only the order ID, repayMoney and a type of 0 go on to the bank chooser, and the
                // other amounts stay on this screen.
                intent.putExtra("orderId", orderId);
                intent.putExtra("repayMoney", repayMoney);
                intent.putExtra("type", 0);
                startActivity(intent);
                slideInAnim();
                break;
            case R.id.fl_left_back:
                finish();
                break;
        }
    }
}
