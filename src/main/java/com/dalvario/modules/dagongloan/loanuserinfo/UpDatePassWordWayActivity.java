/*
 * Sets up the header of the service password reset choice screen. The title text is set, and the
 * loan icon and message layout are hidden. No click handling is registered in this class.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.zhaogongzuowang.R;

/**
 * 重置服务密码方式
 */
public class UpDatePassWordWayActivity extends CustomBaseActivity{
    //重置密码方式选择页面
    private TextView titleText;//头部文本
    private RelativeLayout messageLayout;//消息布局
    private ImageView loanIcon;//借条消息

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_loanmain_updatepasswordway;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) this.findViewCached(R.id.dagongloan_tv_title);
        messageLayout = (RelativeLayout) this.findViewCached(R.id.dagongloan_rl_message);
        loanIcon = (ImageView) this.findViewCached(R.id.dagongloan_iv_my_loan);
    }

    @Override
    protected void initData() {
        // The title reads "reset service password".
        titleText.setText("重置服务密码");
        // Both header extras are set to GONE, so they take no space in the header.
        loanIcon.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
    }
}
