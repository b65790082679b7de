/*
 * Screen with one share image: initViews binds it and initData attaches its click listener, so
 * initViews must run first. A tap opens SharePopDialog with this activity, the inherited pageId
 * and the app name string.
 */
package com.dalvario;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.widget.ScaleImageView;
import com.dalvario.widget.SharePopDialog;
import com.dalvario.zhaogongzuowang.R;

public class TestAct extends CustomBaseActivity {

    private ScaleImageView shareImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.test_act;
    }

    @Override
    protected void initViews() {
        shareImageView = (ScaleImageView) findViewById(R.id.iv_share);
    }

    @Override
    protected void initData() {
        shareImageView.setOnClickListener(v -> share(""));
    }

    private void share(String shareUrl) {
        new SharePopDialog(this, this, pageId, getString(R.string.app_name), shareUrl, null).show();
    }
}
