/*
 * Popup window that fills the screen width and half the display height, takes focus, resizes for
 * the soft keyboard and uses the app's popup animation.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalvario.zhaogongzuowang.R;

public class HalfHeightPopupWindow extends PopupWindow {

	public HalfHeightPopupWindow(Context context, View contentView) {
		// The height is read once, at construction. For example, a 1920-pixel-tall display gives a
		// 960-pixel popup. The final true makes the popup focusable so its content can take
		// keyboard input.
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().heightPixels / 2, true);
		configurePopup();
	}

	private void configurePopup() {
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setAnimationStyle(R.style.lc_pop_anim_style);
	}
}
