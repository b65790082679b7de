/*
 * Shows a bottom-styled dialog with a description and two options, and forwards taps on the
 * options to a StarSelectListener. The constructor only stores the three texts. onCreate then
 * inflates the layout, fills in the texts, wires the close icon and both options, and widens the
 * window to 90% of the screen. The caller supplies the listener through setListener, and the
 * option clicks read it at tap time.
 */
package com.dalvario.zhaogongzuowang.factorybeauty.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

/**
 * 功能：选择编辑还是分享
 */
public class StarSelectDialog extends Dialog {
	private Context context;
	private TextView editView;
	private TextView shareView;
	/**
	 * Called without a null check when an option is tapped, so setListener has to run before the
	 * user can tap.
	 */
	private StarSelectListener listener;
	private String desc;
	private TextView descView;
	private String editText;
	private String shareText;

	public StarSelectDialog(Context context, String descText, String editText,
							String shareText) {
		super(context, R.style.bottom_dialog);
		// 传入定义好的style
		this.context = context;
		this.desc = descText;
		this.editText = editText;
		this.shareText = shareText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// requestWindowFeature must come before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = inflater.inflate(R.layout.star_select_dialog, null);
		this.setContentView(layout);
		editView = (TextView) layout.findViewById(R.id.star_edit);
		shareView = (TextView) layout.findViewById(R.id.star_share);
		descView = (TextView) layout.findViewById(R.id.tv_desc);
		descView.setText(desc);
		editView.setText(editText);
		shareView.setText(shareText);
		ImageView closeView = (ImageView) layout.findViewById(R.id.star_x);
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StarSelectDialog.this.dismiss();
			}
		});
		// One listener class serves both options and tells them apart by view id.
		editView.setOnClickListener(new clickListener());
		shareView.setOnClickListener(new clickListener());

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸    
		// A 1080-pixel-wide display gives a 972-pixel dialog; the cast drops any fraction.
		lp.width = (int) (d.widthPixels * 0.9); // 设置宽度
		dialogWindow.setAttributes(lp);
	}

	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Taps on any other view id are ignored.
			switch (v.getId()) {
				case R.id.star_edit:
					listener.onEditClick();
					break;
				case R.id.star_share:
					listener.onShareClick();
					break;

				default:
					break;
			}
		}
	}

	public void setListener(StarSelectListener listener) {
		this.listener = listener;
	}

	public interface StarSelectListener {

		public void onEditClick();

		public void onShareClick();
	}
}
