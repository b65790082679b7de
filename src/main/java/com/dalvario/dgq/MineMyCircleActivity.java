/*
 * One number and two actions are shown. The balance text is used as given, with no request to the
 * server; the earn button opens the task reward screen, and any other click closes this one.
 */
package com.dalvario.dgq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.reward.Taskreward;
import com.dalvario.zhaogongzuowang.R;

/**
 * My coins (工钱): the balance the caller passes as "payPoints" (else the session's), and the
 * tasks that earn more.
 */
public class MineMyCircleActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_mine_my_circle);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("我的工钱");
    }

    @Override
    protected void initData() {
        String payPoints = getIntent().getStringExtra("payPoints");
        // An absent or empty extra falls back to the session's payPoints, so a caller that passes
        // nothing still shows a value. The int is turned into text by joining it to an empty
        // string.
        if (TextUtils.isEmpty(payPoints)) {
            payPoints = "" + BaseApp.userSession.payPoints;
        }
        ((TextView) findViewById(R.id.tv_my_circle_points)).setText(payPoints);
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.btn_my_circle_earn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_my_circle_earn) {
            openActivity(Taskreward.class);
        } else {
            finish();
        }
    }
}
