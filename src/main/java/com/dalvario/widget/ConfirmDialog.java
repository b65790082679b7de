/*
 * Shows a two-choice dialog with a title, message and button labels from the caller, and reports
 * taps to a ConfirmCallback. The constructor only stores the strings. onCreate runs initViews,
 * which inflates the layout, fills the texts, attaches the click handler and narrows the window. A
 * tap on either button is first logged through AnalyticsUtil and then passed to the callback. The
 * callback is called without a null check, so setCallback must run before any tap, and the dialog
 * does not dismiss itself.
 */
package com.dalvario.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;

public class ConfirmDialog extends Dialog {
	private Context context;
	private TextView confirmView;
	private TextView cancelView;
	private ConfirmCallback listener;
	private String title;
	private String content;
	private String confirmText;
	private String cancelText;
	
	public ConfirmDialog(Context context, String title, String content, String confirmText, String cancelText) {
		super(context);
		this.context = context;
		this.title = title;
		this.content = content;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	public void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The no-title feature is requested before setContentView, because window features cannot
		// be changed once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		View view = inflater.inflate(R.layout.switch_dialog, null);
		setContentView(view);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		confirmView = (TextView) view.findViewById(R.id.confirm);
		cancelView = (TextView) view.findViewById(R.id.cancel);
		TextView contentView = (TextView) view.findViewById(R.id.content);
		titleView.setText(title);
		contentView.setText(content);
		confirmView.setText(confirmText);
		cancelView.setText(cancelText);
		
		confirmView.setOnClickListener(new DialogClickListener());
		cancelView.setOnClickListener(new DialogClickListener());

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		// The cast truncates toward zero: a screen 1080 pixels wide gives (int) 939.6 = 939.
		int screenWidth = (int) (d.widthPixels * 0.87); // 宽度为屏幕宽度的87%
		lp.width = screenWidth; // 宽度设置为屏幕的0.87，根据实际情况调整
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * 回调函数，必须实现
	 */
	public void setCallback(ConfirmCallback listener) {
		this.listener = listener;
	}
	
	public interface ConfirmCallback {
		/**
		 * 确认键
		 */
		void onConfirm();
		/**
		 * 取消按钮
		 */
		void onCancel();
	}

	private class DialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener class serves both buttons and tells them apart by view id; any other id
			// is ignored.
			switch (v.getId()) {
			case R.id.confirm:
				AnalyticsUtil.trackElementClick("弹窗-备份弹窗-立即备份", confirmView);
				listener.onConfirm();
				break;
			case R.id.cancel:
				AnalyticsUtil.trackElementClick("弹窗-备份弹窗-下次提醒", cancelView);
				listener.onCancel();
				break;
			}
		}
	}
}
