/*
 * Shows the stored mobile number and lets the user keep it or change it before continuing the
 * licai flow. Opening the page already marks "confirmphone" in licaiSession. Keeping the number
 * continues through LcHelper.goToNextPage, and changing it opens VerificationPwdActivity.
 */
package com.dalvario.modules.licai.lcComments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.bindphone.view.VerificationPwdActivity;

/**
 * 确认手机号页面
 */
public class ConfirmPhoneActivity extends CustomBaseActivity<CustomBaseBiz> implements
        View.OnClickListener {

    private TextView titleView;
    private FrameLayout backLayout;
    private TextView phoneText;
    private Button rightChangeButton;
    private Button noChangeButton;

    @Override protected int getLayoutId() {
        return R.layout.activity_confirm_phone;
    }

    @Override
    protected void initViews() {
        phoneText = (TextView) findViewCached(R.id.tv_confirmphone_phone);
        rightChangeButton = (Button) findViewCached(R.id.btn_confirmphone_rightchange);
        noChangeButton = (Button) findViewCached(R.id.btn_confirmphone_nochange);
        titleView = (TextView) findViewCached(R.id.tv_center_txt);
        backLayout = (FrameLayout) findViewCached(R.id.fl_left_back);
    }

    @Override protected void initData() {
        // Set as soon as the page opens, before the user picks either button, and it stays set
        // even if they just go back.
        BaseApp.licaiSession.saveBoolean("confirmphone", true);
        titleView.setText("");
        // Shows BaseApp.userSession.mobile, the same number startBuy in CommentsActivity requires
        // before a purchase.
        phoneText.setText(BaseApp.userSession.mobile);
        backLayout.setOnClickListener(this);
        rightChangeButton.setOnClickListener(this);
        noChangeButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_left_back: {
                finish();
                break;
            }
            case R.id.btn_confirmphone_nochange: {
                // This page stays open underneath the next page, because finish is called only
                // from the back button.
                LcHelper.goToNextPage(this);
                break;
            }
            case R.id.btn_confirmphone_rightchange: {
                openActivity(VerificationPwdActivity.class);
                break;
            }
            // Any other view id is ignored.
            default:
        }
    }
}
