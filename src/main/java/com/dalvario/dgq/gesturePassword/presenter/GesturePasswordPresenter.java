/*
 * Checks a mobile number and an already encoded password by sending a mobile login request, and
 * reports back through GesturePasswordView: a result calls onPasswordVerified and a failure shows
 * a retry toast. An empty password shows a toast and sends nothing.
 */
package com.dalvario.dgq.gesturePassword.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.gesturePassword.view.GesturePasswordView;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

public class GesturePasswordPresenter extends BaseRequestHelper {

	private GesturePasswordView gestureView;

	public GesturePasswordPresenter(GesturePasswordView gestureView,
			Context context) {
		this.gestureView = gestureView;
	}

	public void verifyPassword(String mobile, String password) {
		if (password.length() == 0) {
			gestureView.showToast3("密码不能为空");
		} else {
			requestSimple(ApiRequest.mobileLogin(mobile, password), new ResultCallback() {

				@Override
				public void onResult(int i, String s, Object o) {
					// The status code, message and payload are not inspected; reaching onResult
					// alone counts as success.
					gestureView.onPasswordVerified();
				}

				@Override
				public void onFailure(int i, String s) {
					gestureView.showToast3("验证失败,请再试一次");
				}
			});

		}
	}
}
