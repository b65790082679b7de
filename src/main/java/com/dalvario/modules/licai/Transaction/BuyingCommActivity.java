/*
 * Shows the details of one transaction, either a buy or a withdrawal, from a TransactionEntity
 * passed in the launching Intent or fetched through TransactionPresenter. initData picks the
 * source. With the "getOut" marker it fills the views from the entity's nested targetInfo and its
 * withdrawal amount and time. Otherwise it renders the buy fields through showBuyingInfo, or, when
 * no entity came in, asks the presenter for the order held in BaseApp.licaiSession. A loaded
 * result comes back through onDataLoaded into setTransaction, which stores it and then renders.
 * The bottom layout stays hidden except for a failed transaction, where its button calls
 * LcHelper.openQqService.
 */
package com.dalvario.modules.licai.Transaction;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.Transaction.Model.TransactionEntity;
import com.dalvario.modules.licai.Transaction.presenter.TransactionPresenter;
import com.dalvario.modules.licai.Transaction.view.TransactionDataView;
import com.dalvario.zhaogongzuowang.R;

public class BuyingCommActivity extends CustomBaseActivity implements View.OnClickListener,TransactionDataView {

    private TextView productNameText;

    private TextView transTypeText;

    private TextView amountText;

    private TextView transTimeText;

    private TextView payTypeText;

    private TextView payStatusText;

    private TextView titleText;

    private Button bottomButton;

    private FrameLayout backLayout;

    /**
     * Source marker from the "fromWhere" extra. Only the exact value "getOut" selects the
     * withdrawal display; null or any other value takes the buy path.
     */
    private String fromWhere;

    /**
     * Entity being displayed. It is set from the "entity" extra and replaced by setTransaction
     * when a presenter load succeeds. showBuyingInfo reads it without a null check, so it must be
     * non-null before that call.
     */
    private TransactionEntity transaction;

    private LinearLayout bottomLayout;

    private TransactionPresenter presenter;

    @Override
    public void onDataLoaded(TransactionEntity data) {
        // null is ignored by setTransaction.
        this.setTransaction(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buying_comm;
    }

    @Override
    protected void initViews() {
        titleText  = (TextView) findViewById(R.id.tv_center_txt);
        productNameText = (TextView) findViewById(R.id.tv_buyingcomm_pruName);
        transTypeText = (TextView) findViewById(R.id.tv_buyingcomm_transtype);
        amountText = (TextView) findViewById(R.id.tv_buyingcomm_amount);
        transTimeText = (TextView) findViewById(R.id.tv_buyingcomm_transTime);
        payTypeText = (TextView) findViewById(R.id.tv_buyingcomm_paytype);
        payStatusText = (TextView) findViewById(R.id.tv_buyingcomm_paystatus);
        bottomButton = (Button) findViewById(R.id.btn_buyingcomm_bottom);
        backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_buyingcomm_bottom);
    }

    @Override
    protected void initData() {
        setAnimated(true);
        // The presenter must exist before the branch below, because the buy path may call
        // loadTransactions on it straight away.
        presenter = new TransactionPresenter(this);
        Intent intent = getIntent();
        fromWhere = intent.getStringExtra("fromWhere");
        transaction = intent.getParcelableExtra("entity");

        //判断进入该页面的来源，不同来源使用不同的显示内容
        if("getOut".equals(fromWhere)){
            //提出界面
            if(transaction != null){
                hideProgress2();
                titleText.setText(transaction.targetInfo.productName);
                productNameText.setText(transaction.targetInfo.productName);
                amountText.setText(transaction.transactAmount+"元");
                transTypeText.setText("提出");
                transTimeText.setText(transaction.transactTime);
                // Hidden first and shown again only for status 0, so every other status keeps the
                // bottom action out of view.
                bottomLayout.setVisibility(View.GONE);
                // Withdrawal status mapping: 0 is failed, 1 succeeded and 2 in progress. Any other
                // value leaves the status text untouched.
                if(transaction.transactStatus == 0){
                    payStatusText.setText("交易失败");
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                else if(transaction.transactStatus == 1){
                    payStatusText.setText("交易成功");
                }
                else if(transaction.transactStatus == 2){
                    payStatusText.setText("处理中");
                }

                payTypeText.setText(transaction.payType);
            }
        }
        else{
            if (transaction != null ){
                showBuyingInfo();
            }
            else{
                // With no entity in the Intent, the order is requested by the session's order
                // number. The result arrives later in onDataLoaded, or an error message arrives in
                // onRequestFailed. In the "getOut" branch a missing entity makes no request.
                presenter.loadTransactions(BaseApp.licaiSession.orderNo);
            }
        }

        // Listeners are bound on every path, even while an asynchronous load is still pending.
        bindClickListeners();

    }

    private void bindClickListeners(){
        bottomButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    private void showBuyingInfo(){
        hideProgress2();
        titleText.setText(transaction.productName);
        productNameText.setText(transaction.productName);
        amountText.setText(transaction.amount+"元");
        transTimeText.setText(transaction.orderTime);
        bottomLayout.setVisibility(View.GONE);
        // Unlike the withdrawal branch, status 2 counts as a failure for a buy. Both 0 and 2 show
        // the failure text, log the failure event and reveal the bottom layout.
        if(transaction.transactStatus == 0 || transaction.transactStatus == 2){
            trackEvent("mr_shibai");
            payStatusText.setText("交易失败");
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else if(transaction.transactStatus == 1){
            trackEvent("mr_chenggong");
            payStatusText.setText("交易成功");
        }
        transTypeText.setText("买入");

        // A missing or empty payType is read as an unpaid order and replaced by a fixed message.
        if(transaction.payType == null||"".equals(transaction.payType)){
            payTypeText.setText("该订单未支付");
        }
        else{
            payTypeText.setText(transaction.payType);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.fl_left_back:    //返回
                this.finish();
                break;
            case R.id.btn_buyingcomm_bottom:
                LcHelper.openQqService(BuyingCommActivity.this);
                break;
        }
    }

    /**
     * Called from onDataLoaded. A null argument leaves the current entity and the views unchanged.
     */
    public void setTransaction(TransactionEntity transaction) {
        if(transaction != null) {
            this.transaction = transaction;
            hideProgress2();
            showBuyingInfo();
        }
    }

    @Override
    public void onRequestFailed(String error) {
        showToast(error);
    }
}
