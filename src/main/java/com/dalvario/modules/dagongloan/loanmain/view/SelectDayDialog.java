/*
 * A modal dialog that shows three caller-supplied texts (title, message, note) in the
 * select_day_dialog layout and closes itself when its button is tapped. The constructor only
 * stores the strings; the views are built in onCreate through initViews, so the texts are set when
 * the dialog is first created, not in the constructor.
 */
package com.dalvario.modules.dagongloan.loanmain.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

public class SelectDayDialog extends Dialog {

	private Context context;
	private String title;
	private String message;
	private String note;

	public SelectDayDialog(Context context, String title, String message,
			String note) {
		super(context, R.style.dgq_dialog);
		this.context = context;
		this.title = title;
		this.message = message;
		this.note = note;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

	}

	public void initViews() {
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置窗口特征
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.select_day_dialog, null)); // 设置布局
		Button dismiss = (Button) findViewById(R.id.examineactivity_btn_determine);
		TextView title1 = (TextView) findViewById(R.id.content_tv_1);
		TextView message = (TextView) findViewById(R.id.content_tv_2);
		TextView note = (TextView) findViewById(R.id.content_tv_3);
		// The three TextViews are filled from the fields stored by the constructor.
		title1.setText(title);
		message.setText(this.message);
		note.setText(this.note);
		dismiss.setOnClickListener(new ClickListener());
		
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		dialogWindow.setAttributes(lp);
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the determine button gets this listener, so the id check simply guards the
			// dismiss.
			switch (v.getId()) {
			case R.id.examineactivity_btn_determine:
				SelectDayDialog.this.dismiss();
				break;
			}
		}
	}

}
