/*
 * Shows one server-configured page of the invitation module, with a title and HTML content, whose
 * id comes from the fromWhere extra. initData asks SingleSharePagePresenter for that page, and the
 * presenter's callbacks either fill the two text views or show a toast.
 */
package com.dalvario.zhaogongzuowang.Hongbao.view;

import android.text.Html;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareSinglePage;
import com.dalvario.zhaogongzuowang.Hongbao.presenter.SingleSharePagePresenter;
import com.dalvario.zhaogongzuowang.R;

/**
 * 邀请活动规则页: 显示服务端配置的单页(标题和内容), 页面 id 为 fromWhere(默认 1)
 */
public class InvitationGunzeActivity extends CustomBaseActivity<CustomBaseBiz> implements ShareSinglePageView {
    private TextView titleText;
    private TextView contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.invitation_gunze_act;
    }

    @Override
    protected void initViews() {
        titleText = findViewCached(R.id.tv_gunze_title);
        contentText = findViewCached(R.id.tv_gunze_content);
    }

    @Override
    protected void initData() {
        // Without a fromWhere extra, page 1 is requested.
        new SingleSharePagePresenter(this, this).resolveTypeArgument(getIntent().getIntExtra("fromWhere", 1));
    }

    @Override
    public void showSharePage(ShareSinglePage singlePage) {
        // A null page leaves both views unchanged.
        if (singlePage == null) {
            return;
        }
        titleText.setText(singlePage.title);
        // Content is rendered from HTML, and null content shows as empty text.
        contentText.setText(singlePage.content == null ? "" : Html.fromHtml(singlePage.content));
    }

    @Override
    public void showSharePageError(String msg) {
        showToast(msg);
    }
}
