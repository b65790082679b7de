/*
 * Shows a one-button message dialog at 90% of the screen width and reports its dismissal to a
 * TipCallback through a Handler. The OK button and the released back key both call
 * dialog.cancel(), which runs the OnCancelListener that posts message -1, so the callback receives
 * -1. The context must be an Activity because showTip casts it.
 */
package com.dalvario.modules.dagongloan.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

public class TipDialog {
	Context context;

	public TipDialog(Context context) {
		this.context = context;
	}

	public void showTip(String message, final TipCallback callback) {
		final TipHandler handler = new TipHandler(callback);
		final AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.dgq_dialogP).create();
		dialog.setCancelable(true);

		// The dialog is shown only while the Activity is not finishing. The window content below
		// is set up either way.
		if (!((Activity) context).isFinishing()
				&& !((Activity) context).isFinishing()) {
			dialog.show();
		}

		Window window = dialog.getWindow();
		// The layout is set on the window after show(), replacing the builder's default content.
		window.setContentView(R.layout.dgd_dialog_layout);
		TextView message_tv = (TextView) window
				.findViewById(R.id.dgd_dialog_tv_message);
		TextView ok_tv = (TextView) window
				.findViewById(R.id.dgd_dialog_tv_ok);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
		// For example, a 1080-pixel-wide screen gives a dialog 972 pixels wide.
		int width = (int) (dMetrics.widthPixels * 0.9);
		lp.width = width;
		window.setAttributes(lp);

		message_tv.setText(message);
		ok_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface di) {
				handler.sendEmptyMessage(- 1);
				dialog.cancel();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface di, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// cancel() fires onCancel, which posts -1 once.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						dialog.cancel();
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Created inside showTip, so it uses the calling thread's Looper, and handleMessage passes
	 * msg.what, here -1, to the callback.
	 */
	static class TipHandler extends Handler {
		private TipCallback callback;

		public TipHandler(TipCallback callback) {
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			callback.onResult(msg.what);
		}
	}

	public interface TipCallback {
		public void onResult(int confirm);
	}
}
