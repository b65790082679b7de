/*
 * Shows the sign-in rules page. Clicks are registered only on the close text and the close frame,
 * and either one finishes the activity.
 */
package com.dalvario.dgq.sign.view;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.zhaogongzuowang.R;

/**
 * 签到规则
 */
public class SignRules extends CustomBaseActivity implements View.OnClickListener {
	private TextView closeText;
	private FrameLayout closeLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.sign_rules_act;
	}

	@Override
	protected void initViews() {
		// Both close views must be found here because initData attaches the listener to them.
		closeText = (TextView) findViewCached(R.id.tv_pop_close);
		closeLayout = (FrameLayout) findViewCached(R.id.fl_pop_close);
	}

	@Override
	protected void initData() {
		closeLayout.setOnClickListener(this);
		closeText.setOnClickListener(this);
	}

	@Override
	protected void initStatusBar() {
		StatusBarUtil.setStatusBarColor(this,Color.parseColor("#FFFFFF"), 112);
	}

	@Override
	public void onClick(View v) {
		// Every registered view is a close control, so the view id is not checked.
		this.finish();
	}

}
