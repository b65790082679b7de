/*
 * Takes the mobile, prefilled from the session, and the service password, and sends them with the
 * cached order id. On success it opens the screen from codeScreen with the mobile and the server's
 * operator value, then closes; on failure it re-enables the button and shows the message.
 * Subclasses change only codeScreen to pick a different next screen.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.zhaogongzuowang.R;

/**
 * Carrier check, step 1: the mobile and its service password go to the server
 * (loan_order/update_servicecode), which has the carrier send an SMS code; the code is typed on
 * the next screen.
 */
public class SetUpUserPhoneInfoActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {

    private EditText mobileEdit, passwordEdit;
    private Button nextButton;

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_setup_phone_activity;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewCached(R.id.dagongloan_tv_title)).setText("手机认证");
        mobileEdit = findViewCached(R.id.setup_phone_et_mobile);
        passwordEdit = findViewCached(R.id.setup_phone_et_password);
        nextButton = findViewCached(R.id.setup_phone_btn_next);
    }

    @Override
    protected void initData() {
        mobileEdit.setText(BaseApp.userSession.mobile);
        setOnClickListeners(this, nextButton);
    }

    /**
     * The screen that takes the carrier's SMS code.
     */
    protected Class<?> codeScreen() {
        return UpDatePassWordCodeActivity.class;
    }

    @Override
    public void onClick(View v) {
        // Both inputs are trimmed; the mobile must be exactly 11 characters and the password
        // non-empty, otherwise nothing is sent.
        final String mobile = mobileEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (mobile.length() != 11 || TextUtils.isEmpty(password)) {
            showToast("请输入手机号和服务密码");
            return;
        }
        // Disabling the button stops a second request while one is pending; only a failure
        // re-enables it, because success finishes the screen.
        nextButton.setEnabled(false);
        // The order id is read from OrderNumberCache, so an order has to be cached before this
        // request runs.
        new BaseRequestHelper().requestSimple(LoanApi.updateServiceCode(OrderNumberCache.loadOrderNumber().id, mobile, password),
                new ResultCallback() {
                    @Override
                    public void onResult(int code, String msg, Object data) {
                        Intent intent = new Intent(context, codeScreen());
                        intent.putExtra("mobile", mobile);
                        // operator is read from the results object of the reply data and passed on
                        // as an extra.
                        intent.putExtra("operator", JsonUtils.getStringField(JsonUtils.getJsonObject(data, "results"), "operator"));
                        startActivity(intent);
                        // Finishing removes this form from the back stack, so Back from the code
                        // screen skips it.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        nextButton.setEnabled(true);
                        showToast(msg);
                    }
                });
    }
}
