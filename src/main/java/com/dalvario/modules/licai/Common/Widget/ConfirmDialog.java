/*
 * Builds a new AlertDialog on every show call and keeps the latest one in dialog, which isShowing
 * and dismiss act on. The listener, if set, receives the button clicks.
 */
package com.dalvario.modules.licai.Common.Widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示/确认对话框：只有提示时一个"确定"按钮，有监听时"确定"和"取消"两个按钮。
 */
public class ConfirmDialog {
	private Context context;
	private ConfirmDialogListener listener;
	private AlertDialog dialog;

	public interface ConfirmDialogListener {
		void onConfirm();

		void onCancel();
	}

	public ConfirmDialog(Context context) {
		this.context = context;
	}

	public ConfirmDialog(Context context, ConfirmDialogListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * @param msg 提示内容
	 * @param isToast true 时只是提示，点"确定"关闭
	 */
	public void show(String msg, boolean isToast) {
		show(msg, isToast, null);
	}

	public void show(String msg, boolean isToast, String tip) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
		// A null tip leaves the dialog without a title.
		if (tip != null) {
			builder.setTitle(tip);
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// Without a listener, the button only closes the dialog.
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		// The button count depends only on isToast, not on whether a listener is set.
		if (!isToast) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if (listener != null) {
						listener.onCancel();
					}
				}
			});
		}
		// Only the single-button form can be closed with back or an outside touch; the two-button
		// form needs a button press.
		builder.setCancelable(isToast);
		// An earlier dialog is not dismissed here; it is only replaced in the field, so isShowing
		// and dismiss reach the newest one only.
		dialog = builder.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
