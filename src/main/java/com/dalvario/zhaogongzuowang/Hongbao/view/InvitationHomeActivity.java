/*
 * Home screen of the red-packet feature: it shows the balance, opens the exchange and promote
 * screens, and hosts two tabs of reward details. The balance is reloaded on every onResume, so
 * returning from ExchangeFeeActivity after an exchange shows the new amount. Both presenter
 * callbacks end in showShareTotal, which writes only the total text.
 */
package com.dalvario.zhaogongzuowang.Hongbao.view;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.Hongbao.adapter.HongbaoPagerAdapter;
import com.dalvario.zhaogongzuowang.Hongbao.model.MoneyTotal;
import com.dalvario.zhaogongzuowang.Hongbao.presenter.MoneyTotalPresenter;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.promote.view.PromoteActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 红包首页: 红包余额, 兑换话费, 邀请奖励明细与系统奖励明细两个标签页
 */
public class InvitationHomeActivity extends CustomBaseActivity<CustomBaseBiz> implements MoneyTotalView {
    private TextView totalText;
    private MoneyTotalPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.hongbao_home_act;
    }

    @Override
    protected void initViews() {
        totalText = findViewCached(R.id.tv_hongbao_total);
        ViewPager pager = findViewCached(R.id.vp_hongbao);
        TabLayout tabs = findViewCached(R.id.tl_hongbao);
        // Tab order follows list order, with the invitation rewards fragment first and system
        // rewards second, matching the two titles passed alongside them.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ShareMoneyDetailFragment.newInstance(1));
        fragments.add(ShareMoneySysDetailFragment.newInstance(2));
        pager.setAdapter(new HongbaoPagerAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList("邀请奖励", "系统奖励")));
        // Tabs take their labels from the pager adapter, so titles and fragments must stay in the
        // same order.
        tabs.setupWithViewPager(pager);
        findViewCached(R.id.btn_hongbao_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InvitationHomeActivity.this, ExchangeFeeActivity.class));
            }
        });
        findViewCached(R.id.btn_hongbao_promote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InvitationHomeActivity.this, PromoteActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter must exist before the first onResume, which calls it.
        presenter = new MoneyTotalPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadMoneyTotal();
    }

    @Override
    public void showShareTotal(MoneyTotal moneyTotal) {
        if (moneyTotal != null) {
            // An empty or null total shows as 0, and a null result leaves the old text in place.
            totalText.setText(TextUtils.isEmpty(moneyTotal.total) ? "0" : moneyTotal.total);
        }
    }

    @Override
    public void showMoneyTotal(MoneyTotal moneyTotal) {
        // After an exchange, the returned total is shown the same way as a plain load.
        showShareTotal(moneyTotal);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }
}
