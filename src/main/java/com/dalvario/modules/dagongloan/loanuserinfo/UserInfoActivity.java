/*
 * Adds MeansFragment into the page and, on submit, asks MeansPresenter for the user status.
 * showUserStatus either re-enables the button with a prompt or sends addOrder; on success the
 * reply replaces the cached order and LoanEntranceActivity opens. The submit button stays disabled
 * from the click until a status, an error or a request failure comes back.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.Means.feature.MeansFragment;
import com.dalvario.modules.dagongloan.Means.feature.UserStatusView;
import com.dalvario.modules.dagongloan.Means.model.UserStatusModel;
import com.dalvario.modules.dagongloan.Means.presenter.MeansPresenter;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.loanEntrance.LoanEntranceActivity;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.zhaogongzuowang.R;

/**
 * The loan application's data page: the completion of the four data parts (MeansFragment, whose
 * rows open the editors) and the submit, which files the order for the chosen amount and term and
 * hands over to the loan entrance, which opens what the new order's state calls for.
 */
public class UserInfoActivity extends CustomBaseActivity<CustomBaseBiz> implements UserStatusView, View.OnClickListener {

    private MeansPresenter presenter;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_userinfo_activity;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewCached(R.id.dagongloan_tv_title)).setText("个人信息");
        submitButton = findViewCached(R.id.userinfo_btn_submit);
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.userinfo_fl_means, new MeansFragment()).commit();
        presenter = new MeansPresenter(this, null);
        setOnClickListeners(this, submitButton);
    }

    @Override
    public void onClick(View v) {
        submitButton.setEnabled(false);
        presenter.loadUserStatus();
    }

    @Override
    public void showUserStatus(UserStatusModel model) {
        // Any of the four statuses at 0 blocks the order; every other value, not only 1, lets it
        // through.
        if (model.idCardStatus == 0 || model.companyStatus == 0 || model.contactsStatus == 0 || model.mobileStatus == 0) {
            submitButton.setEnabled(true);
            showToast("请先完善以上资料");
            return;
        }
        Intent intent = getIntent();
        OrderNumber order = OrderNumberCache.loadOrderNumber();
        // Amount and days come from the money and time extras and fall back to the cached order's
        // principal and loanDays, e.g. with no money extra, order.principal is sent.
        int money = intent.getIntExtra("money", order.principal);
        int days = intent.getIntExtra("time", order.loanDays);
        // The dgd location and address extras are null when the caller did not set them, and
        // ticket_id defaults to 0.
        new BaseRequestHelper().requestSimple(LoanApi.addOrder(BaseApp.accountManager.user.jjbUid, money,
                BaseApp.userSession.mobile, days, intent.getStringExtra("dgdLat"), intent.getStringExtra("dgdLng"),
                "", intent.getStringExtra("dgdCity"), intent.getStringExtra("dgdAddress"), "", order.id, "", "", 0,
                intent.getIntExtra("ticket_id", 0), DeviceUtil.getChannel(context)), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                // The reply replaces the cached order before LoanEntranceActivity opens.
                OrderNumberCache.saveOrderCache(context, data);
                openActivity(LoanEntranceActivity.class);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                submitButton.setEnabled(true);
                showToast(msg);
            }
        });
    }

    @Override
    public void showError(String msg) {
        // Re-enabling here lets the user retry after loadUserStatus fails.
        submitButton.setEnabled(true);
        showToast(msg);
    }
}
