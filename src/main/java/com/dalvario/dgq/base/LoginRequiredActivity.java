/*
 * Base for activities that need a signed-in user. onCreate sends a user who is not logged in to
 * the login screen for a result. onAuthenticated runs at once when a user is logged in, or after
 * the login screen returns RESULT_OK.
 */
package com.dalvario.dgq.base;

import android.content.Intent;
import android.os.Bundle;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

/**
 * 该类用于继承的Activity在开启当前Activity前应该进行登录的判断，用户未登录的话则展示登录页面
 * 
 */
public abstract class LoginRequiredActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 未登录的情况下的跳转到登录页面
		if (!BaseApp.isLogin()) {
			showLoginPage();
		} else {
			onAuthenticated();
		}
	}

	protected void showLoginPage() {
		Intent intent = new Intent();
		intent.setClass(this, Loging_Activity.class);
		startActivityForResult(intent, 300);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result from the login screen, including the user backing out, finishes this
		// activity; other request codes are ignored.
		switch (requestCode) {
		case 300:
			if (resultCode == RESULT_OK) {
				onAuthenticated();
			} else
				finish();
			break;
		}
	}

	@Override
	protected abstract void initViews();

	@Override
	protected abstract void initData();
	
	protected abstract void onAuthenticated();
}
