/*
 * Shows a non-cancelable sample dialog for either the ID-card shot or the portrait shot, chosen by
 * isIdCard, with one confirm button. Unless skipCountdown is set, a Timer posts a message every
 * second to a Handler, and the Handler counts the button label down before enabling the button.
 * Clicking the button notifies the listener and dismisses the dialog. The isIdCard flag picks the
 * layout, the tip view that is looked up, and the tip text, so only the matching tip view is ever
 * non-null.
 */
package com.dalvario.modules.dagongloan.real.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvario.widget.BaseDialog;
import com.dalvario.zhaogongzuowang.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 身份证/人像拍摄示例弹窗
 */

public class SelfSampleDialog extends BaseDialog {

	private Button confirmButton;
	private TextView idCardTipView;
	private TextView peopleTipView;
	private OnConfirmListener confirmListener;
	private boolean skipCountdown;
	private boolean isIdCard;

	int countdownSeconds = 4;
	private Timer countdownTimer;

	public interface OnConfirmListener {
		void Confirm();
	}

	/**
	 * Built without a Looper argument, so handleMessage runs on the thread that created the
	 * dialog. This lets the Timer's background ticks update the button.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With the start value 4, the ticks at 0, 1 and 2 seconds show 3, 2 and 1. The tick at
			// 3 seconds sees 1, so it stops the timer and restores the red, clickable button.
			if (countdownSeconds>1){
				countdownSeconds--;
				confirmButton.setText("知道了(" + countdownSeconds + "秒)");
			}else{
				countdownTimer.cancel();
				confirmButton.setText("知道了");
				confirmButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
				confirmButton.setClickable(true);
			}
		}
	};


	public SelfSampleDialog(Context context, boolean skipCountdown, boolean isIdCard, OnConfirmListener confirmListener) {
		super(context);
		this.skipCountdown = skipCountdown;
		this.isIdCard = isIdCard;
		this.confirmListener = confirmListener;
	}

	@Override
	protected int getLayoutId() {
		if (isIdCard) {
			return R.layout.idcard_sample_dialog;
		} else {
			return R.layout.people_sample_dialog;
		}

	}

	@Override
	protected void setupViews() {
		if (isIdCard) {
			idCardTipView = (TextView) findView(R.id.tv_dialog_desc);
		} else {
			peopleTipView = (TextView) findView(R.id.tv_people_sample_desc);
		}

		confirmButton = (Button) findView(R.id.self_dialog_confim);
	}

	@Override
	protected void initData() {
		setCancelable(false);
		if (isIdCard) {
			idCardTipView.setText(Html.fromHtml("请将身份证 <font color='#f15b40'>平放于桌面</font> 上拍摄"));
		} else {
			peopleTipView.setText(Html.fromHtml("身份证<font color='#f15b40'>信息清晰</font>可读，并<font color='#f15b40'>不遮挡人脸</font>"));
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the countdown was skipped, a click only closes the dialog and the listener
				// is never called.
				if (!skipCountdown){
					if (confirmListener!=null){
						confirmListener.Confirm();
					}
				}
				dismiss();
			}
		});

		if (!skipCountdown){

			confirmButton.setClickable(false);
			confirmButton.setBackgroundResource(R.drawable.btn_no_click_bg);

			countdownTimer = new Timer();
			countdownTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					countdownHandler.sendEmptyMessage(1);
				}
			},0,1000);
		}else{
			confirmButton.setClickable(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		// Back closes the dialog even though setCancelable(false) was called. Returning true for
		// every key consumes all key presses.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return true;
	}
}
