package com.dalvario.modules.licai.Common.Widget;

import android.content.Context;

/**
 * 页面的等待对话框（BaseActivity.showProgressDialog）
 */
public class WaitingDialog extends LoadingDialog {

	public WaitingDialog(Context context) {
		super(context);
	}
}
