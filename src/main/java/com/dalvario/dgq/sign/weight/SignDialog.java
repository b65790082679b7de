/*
 * A title-less dialog that shows a fixed "one more tomorrow" line and a caller-supplied reward
 * message. The message bounces in over one second. The window is sized to 80% of the screen width
 * and dismisses itself after two seconds through a one-shot Timer. The views are built in
 * onCreate, so the message must be given to the constructor before show().
 */
package com.dalvario.dgq.sign.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

import java.util.Timer;
import java.util.TimerTask;

public class SignDialog extends Dialog {
	private Context context;
	private String message;

	public SignDialog(Context context, String message) {
		super(context);
		this.context = context;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	public void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.sign_dialog, null);
		setContentView(view);

		TextView tvDay = (TextView) view.findViewById(R.id.tv_day);
		TextView tvAddMoney = (TextView) view.findViewById(R.id.tv_addmoney);
		tvDay.setText("明天还可以领1个工钱哦");
		tvAddMoney.setText(message);
		Animation ani = AnimationUtils.loadAnimation(context,
				R.anim.sign_dialog_anim);
		ani.setDuration(1000);
		ani.setInterpolator(new BounceInterpolator());
		tvAddMoney.startAnimation(ani);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Width is 80% of the display width, truncated. For example, 1080 px becomes 864 px.
		// Height keeps the window default.
		layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		window.setAttributes(layoutParams);
		
		// 两秒后自动关闭
		final Timer timer = new Timer();
		// The task runs once, after 2000 ms, on the Timer's own thread.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Cancelling ends the Timer's thread now that its only task has run.
				timer.cancel();
				dismiss();
			}
		}, 2000);
	}
}
