/*
 * Builds a custom-laid-out AlertDialog and reports the user's choice to a ResultCallback as an int
 * code: 0 for the confirm button, -1 for the cancel button, back key or cancellation. The
 * convenience methods all forward to showFullDialog with an empty title, and showSimpleDialog
 * repeats the same wiring without the Activity check. Each dialog gets its own ResultHandler, so
 * button listeners only post a message and the callback runs later from the handler's message
 * queue. The dialog is shown first and its window is filled in afterwards.
 */
package com.dalvario.dgq.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

/**
 * 美化dialog，此类负责控制显示dialog，并进行用户选择后的回调。
 */
public class AlertDialogHelper {
	/**
	 * Passed to AlertDialog.Builder in both show methods; showFullDialog also casts it to
	 * Activity, so that method needs an Activity here.
	 */
	Context context;

	public AlertDialogHelper(Context c) {
		this.context = c;
	}

	/**
	 * 显示dialog,中间一个按钮 确定
	 * 
	 * @param message
	 * @param callback
	 */
	public void showDialog(String message, ResultCallback callback) {
		// Passing an empty title keeps the default layout, and an empty textN hides the cancel
		// button, leaving only the confirm button with empty text.
		showFullDialog("", message, "", "", callback);
	}

	/**
	 * 显示按类型显示Dialog
	 * 
	 * @param type
	 * @param message
	 * @param callback
	 */
	public void showDialogByType(int type, String message, String textMsg,
			ResultCallback callback) {
		// Types 0, 1 and 4 build the same one-button dialog; for any other type nothing is shown
		// and the callback is never called.
		if (type == 0) {
			showFullDialog("", message, textMsg, "", callback);
		} else if (type == 1) {
			showFullDialog("", message, textMsg, "", callback);
		} else if (type == 4) {
			showFullDialog("", message, textMsg, "", callback);

		}
	}

	/**
	 * 显示按类型显示Dialog
	 * 
	 * @param type
	 * @param message
	 * @param callback
	 */
	public void showDialogByTypeWithCancel(int type, String message,
			String textConfrim, String textCancel, ResultCallback callback) {
		// Types 0 to 3 all build the same two-button dialog; other types show nothing and never
		// call back.
		if (type == 0) {
			showFullDialog("", message, textConfrim, textCancel, callback);
		} else if (type == 1) {
			showFullDialog("", message, textConfrim, textCancel, callback);
		} else if (type == 2) {
			showFullDialog("", message, textConfrim, textCancel, callback);
		} else if (type == 3) {
			showFullDialog("", message, textConfrim, textCancel, callback);
		}
	}

	/**
	 * 显示dialog，有确定和取消
	 * 
	 * @param message
	 * @param callback
	 */
	public void showConfirmDialog(String message, String textY, String textN,
			ResultCallback callback) {
		showFullDialog("", message, textY, textN, callback);
	}

	/**
	 * 显示完整dialog
	 * 
	 * @param title
	 * @param content
	 * @param textY
	 * @param textN
	 * @param callback
	 */
	public void showFullDialog(String title, String content, String textY,
			String textN, ResultCallback callback) {

		// Created with no Looper argument, so it binds to the calling thread's looper and onResult
		// runs on that thread after the click returns.
		final ResultHandler handler = new ResultHandler(callback);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();

		dialog.setCancelable(true);
		// When the Activity is finishing the dialog is not shown, but the window below is still
		// configured.
		if (!((Activity) context).isFinishing()) {
			if (!((Activity) context).isFinishing()) {
				dialog.show();
			}
		}
		// The window content is replaced after show(), so the custom layout takes the place of
		// what AlertDialog installed when shown.
		Window window = dialog.getWindow();
		// title must not be null here; "2" and "3" pick alternative layouts and every other value
		// uses the default one.
		if (title.equals("2")) {
			window.setContentView(R.layout.dgq_c_alter_dialog_chat);
		} else if (title.equals("3")) {
			window.setContentView(R.layout.dgq_c_alter_dialog_company);
		} else {
			window.setContentView(R.layout.dgq_c_alter_dialog);// 设置提示框的布局
		}
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For a 1080-pixel-wide screen this gives 972 pixels.
		params.width = (int) (dm.widthPixels * .9); // 宽度为屏幕宽度的90%
		window.setAttributes(params);
		// 提示标题
		TextView titleTv = (TextView) window.findViewById(R.id.tv_dialog_title);
		// A title of "3" only picks the layout, so it is not written into the title view; an empty
		// title keeps the layout's own text.
		if (title != null && !title.equals("") && !title.equals("3")) {
			titleTv.setText(title);
		}
		// 提示信息
		TextView tv = (TextView) window.findViewById(R.id.tv_dialog_text);
		tv.setText(content);

		TextView btnWhiteId = (TextView) window
				.findViewById(R.id.btn_comm_confrim);
		TextView btnBlueId = (TextView) window
				.findViewById(R.id.btn_comm_cancle);
		btnWhiteId.setText(textY);

		// textN must not be null; when empty the cancel button is hidden and gets no listener.
		if (textN.equals("")) {
			btnBlueId.setVisibility(View.GONE);
		} else {
			btnBlueId.setText(textN);
			window.findViewById(R.id.btn_comm_cancle).setOnClickListener(
					new OnClickListener() {// 取消按钮

						@Override
						public void onClick(View arg0) {
							// -1 is the same code the back key and cancellation send, so the
							// callback cannot tell these apart.
							handler.sendEmptyMessage(-1);
							dialog.dismiss();
						}
					});

		}

		window.findViewById(R.id.btn_comm_confrim).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						handler.sendEmptyMessage(0);
						dialog.dismiss();
					}
				});
		// Because the dialog is cancelable, system cancellation such as touching outside also
		// reports -1.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				handler.sendEmptyMessage(-1);
				dialog.cancel();
			}
		});

		dialog.setOnKeyListener(new OnKeyListener() { // 按返回键取消
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent arg2) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:

					handler.sendEmptyMessage(-1);
					dialog.dismiss();
					break;

				default:
					break;
				}
				// Returning false leaves the key unconsumed, so the dialog's default back handling
				// still runs after the message is sent.
				return false;
			}
		});
	}

	/**
	 * 显示使用默认布局的dialog，不检查Activity状态
	 * 
	 * @param title
	 * @param content
	 * @param textY
	 * @param textN
	 * @param callback
	 */
	public void showSimpleDialog(String title, String content, String textY,
			String textN, ResultCallback callback) {

		// No Activity cast or finishing check, so any Context works; the layout is always the
		// default one and no back-key listener is added.
		final ResultHandler handler = new ResultHandler(callback);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		if (dialog != null) {
			dialog.show();
		}
		Window window = dialog.getWindow();

		window.setContentView(R.layout.dgq_c_alter_dialog);// 设置提示框的布局

		TextView titleTv = (TextView) window.findViewById(R.id.tv_dialog_title);
		if (title != null && !title.equals("") && !title.equals("3")) {
			titleTv.setText(title);
		}
		// 提示信息
		TextView tv = (TextView) window.findViewById(R.id.tv_dialog_text);
		tv.setText(content);

		TextView btnWhiteId = (TextView) window
				.findViewById(R.id.btn_comm_confrim);
		TextView btnBlueId = (TextView) window
				.findViewById(R.id.btn_comm_cancle);
		btnWhiteId.setText(textY);

		if (textN.equals("")) {
			btnBlueId.setVisibility(View.GONE);
		} else {
			btnBlueId.setText(textN);
			window.findViewById(R.id.btn_comm_cancle).setOnClickListener(
					new OnClickListener() {// 取消按钮

						@Override
						public void onClick(View arg0) {
							handler.sendEmptyMessage(-1);
							dialog.dismiss();
						}
					});
		}

		window.findViewById(R.id.btn_comm_confrim).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						handler.sendEmptyMessage(0);
						dialog.dismiss();
					}
				});
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				handler.sendEmptyMessage(-1);
				dialog.cancel();
			}
		});
	}

	/**
	 * Static so it holds no reference to the helper; it forwards msg.what unchanged as the result
	 * code.
	 */
	static class ResultHandler extends Handler {
		private ResultCallback callback;

		public ResultHandler(ResultCallback callback) {
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			callback.onResult(msg.what);
		}
	}

	public interface ResultCallback {
		public void onResult(int i);
	}

}
