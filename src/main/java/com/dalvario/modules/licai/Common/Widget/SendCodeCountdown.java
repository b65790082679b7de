/*
 * Countdown for resending a verification code: each tick disables the bound TextView and shows the
 * seconds left, and finishing re-enables it; both skip the update when no view is bound or the
 * activity is finishing.
 */
package com.dalvario.modules.licai.Common.Widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发送验证码后的倒计时：按钮在倒计时内不可点，显示剩余秒数。
 */
public class SendCodeCountdown extends CountDownTimer {
	private TextView view;
	private Activity activity;

	public SendCodeCountdown(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public SendCodeCountdown(TextView view, Activity activity) {
		this(60000, 1000);
		bind(view, activity);
	}

	public void bind(TextView view, Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (view != null && !activity.isFinishing()) {
			view.setEnabled(false);
			// Integer division, so 59400 ms left shows 59.
			view.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}

	@Override
	public void onFinish() {
		if (view != null && !activity.isFinishing()) {
			view.setEnabled(true);
			view.setText("重新发送");
		}
	}
}
