/*
 * Dialog that tells the user they won a lottery chance for the given prize name and offers a next
 * button and a close icon. onCreate sets the window features and width, then initViews fills in
 * the text and wires both controls. The next button only notifies the LotteryCallback, if one is
 * set, and leaves the dialog open; the close icon dismisses it.
 */
package com.dalvario.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

public class TrafficLotteryDialog extends Dialog {
	private Context context;
	private ImageView closeView;
	private TextView contentView;
	private Button nextView;
	String prizeName;
	LotteryCallback listener;

	/**
	 * 回调函数
	 */
	public void setCallback(LotteryCallback listener) {
		this.listener = listener;
	}

	public TrafficLotteryDialog(Context context, String prizeName) {
		super(context, R.style.bottom_dialog);
		this.context = context;
		this.prizeName = prizeName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature and fullscreen flags are set before super.onCreate and
		// setContentView, because window features must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_liuliang_dailog);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		// A screen 1080 pixels wide gives 972.
		int screenWidth = (int) (d.widthPixels * 0.9); // 宽度为屏幕宽度的90%
		lp.width = screenWidth; // 宽度设置为屏幕的0.9，根据实际情况调整
		dialogWindow.setAttributes(lp);
		initViews();

	}

	protected void initViews() {
		contentView = (TextView) findViewById(R.id.tv_content_liuliang);
		nextView = (Button) findViewById(R.id.btn_next);
		closeView = (ImageView) findViewById(R.id.iv_ticket_close);
		// The prize name is wrapped in a font tag, so Html.fromHtml renders it in the given colour
		// while the rest of the sentence keeps its default colour.
		String createtime = "恭喜您获得<font color='#046fdb'>" + prizeName
				+ "</font>流量的抽奖机会";
		contentView.setText(Html.fromHtml(createtime));

		nextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNextClick();
				}
			}
		});

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	public interface LotteryCallback {
		void onNextClick();
	}
}
