/*
 * onCreate inflates the page and wires the back and login buttons to onClick.
 */
package com.dalvario.dgq.login;

import android.os.Bundle;
import android.view.View;

import com.dalvario.base.BaseActivity;
import com.dalvario.zhaogongzuowang.R;

/**
 * 未登录提示页：说明该功能需要登录，点"登录"进入登录页。
 */
public class LoginNotActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_login_not);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		findViewById(R.id.iv_login_not_back).setOnClickListener(this);
		findViewById(R.id.btn_login_not_login).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login_not_login) {
			goLogin();
		}
		// Runs for either button, so this page closes after goLogin as well as on back.
		finish();
	}
}
