package com.dalvario.modules.licai.Common.Widget;

import android.content.Context;

/**
 * 加载中对话框：理财和打工贷页面使用的名字，显示由 dgq 的 LoadingDialog 完成。
 */
public class LoadingDialog extends com.dalvario.dgq.widget.LoadingDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	/**
	 * @param cancelable 是否可取消，点击dialog即消失
	 */
	public void show(String msg, boolean cancelable) {
		showLoadingOptional(msg, cancelable);
	}

	public void showLoading(String msg, boolean cancelable) {
		showLoadingOptional(msg, cancelable);
	}

	public void showProgressMessage(String msg, boolean cancelable) {
		showLoadingOptional(msg, cancelable);
	}

	public boolean isLoadingShowing() {
		return isShowing();
	}

	public void dismissLoading() {
		dismiss();
	}

	public void hideLoading() {
		dismiss();
	}

	public void hideProgress() {
		dismiss();
	}
}
