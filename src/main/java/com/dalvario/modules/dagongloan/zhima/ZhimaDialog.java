/*
 * Shows an untitled dialog from the zhima_dialog layout, 94% of the screen width wide, and passes
 * taps on its confirm and cancel views to the ZhimaDialogListener given to setListener.
 */
package com.dalvario.modules.dagongloan.zhima;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

public class ZhimaDialog extends Dialog{

	private Context context;
	private ZhimaDialogListener listener;

	public ZhimaDialog(Context context) {
		super(context);
		this.context = context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	public void initView(){

		LayoutInflater inflater = LayoutInflater.from(context);
		// The no-title feature is requested before setContentView because Android only accepts
		// window features before content is added. Width example: a 1080-pixel screen gives 1080 *
		// 0.94 = 1015.2, which is cast to 1015.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = inflater.inflate(R.layout.zhima_dialog , null);
		setContentView(layout);
		TextView confirm = (TextView) layout.findViewById(R.id.confirm);
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		confirm.setOnClickListener(new ClickListener());
		cancel.setOnClickListener(new ClickListener());
		
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int)(context.getResources().getDisplayMetrics().widthPixels *0.94);
		window.setAttributes(lp);
	}
	
	private class ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Both views share this listener class and are told apart by id. The listener field is
			// read at tap time, so setListener must already have been called.
			switch (v.getId()) {
			case R.id.cancel:
				listener.onCancel();
				break;
			case R.id.confirm:
				listener.onConfirm();
				break;
			default:
				break;
			}
		}
	}
	
	public void setListener(ZhimaDialogListener listener){
		this.listener = listener;
	}
	
	public interface ZhimaDialogListener{
		public void onConfirm();
		public void onCancel();
	}

}
