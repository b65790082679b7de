/*
 * Shows a dialog with a title, a message and one button, all with text from the caller, and
 * reports a tap on that button to a OneButtonCallback. The constructor only stores the strings.
 * onCreate calls initViews, which inflates the layout, fills the texts, wires the button and sets
 * the window width. The callback is invoked without a null check, so it must be set before the
 * button is tapped. The tap does not dismiss the dialog.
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

import com.dalvario.zhaogongzuowang.R;

public class OneButtonDialog extends Dialog {
	private Context context;
	private TextView confirmView;
	private OneButtonCallback listener;
	private String title;
	private String content;
	private String confirmText;
	
	public OneButtonDialog(Context context, String title, String content, String confirmText) {
		super(context);
		this.context = context;
		this.title = title;
		this.content = content;
		this.confirmText = confirmText;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	public void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Requested before setContentView, because window features are fixed once content has been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		View view = inflater.inflate(R.layout.switch_one_dialog, null);
		setContentView(view);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		confirmView = (TextView) view.findViewById(R.id.confirm);
		TextView contentView = (TextView) view.findViewById(R.id.content);
		titleView.setText(title);
		contentView.setText(content);
		confirmView.setText(confirmText);
		
		// This local shadows the listener field; the click handler still reads the field when it
		// fires.
		OneButtonClickListener listener = new OneButtonClickListener();
		confirmView.setOnClickListener(listener);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		int screenWidth = (int) (d.widthPixels * 0.87); // 宽度为屏幕宽度的87%
		lp.width = screenWidth; // 宽度设置为屏幕的0.87，根据实际情况调整
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * 回调函数，必须实现
	 */
	public void setCallback(OneButtonCallback listener) {
		this.listener = listener;
	}
	
	public interface OneButtonCallback {
		/**
		 * 确认键
		 */
		void onConfirm();
	}

	private class OneButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm:
				listener.onConfirm();
				break;
			}
		}
	}
}
