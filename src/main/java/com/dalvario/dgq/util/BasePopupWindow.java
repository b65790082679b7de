/*
 * A base for popups whose content is a given view. The constructor configures
 * dismiss-on-outside-touch and then calls the subclass hooks in a fixed order: initParams (only
 * when extra arguments are given), initViews, initData, initListeners. findViewById searches the
 * content view, so the hooks can look up child views.
 */
package com.dalvario.dgq.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

public abstract class BasePopupWindow<T> extends PopupWindow{
	protected Context context;
	protected View anchorView;
	protected List<T> items;

	public BasePopupWindow(View contentView, int width, int height,
			boolean focusable, List<T> items) {
		// An empty varargs array means initParams is skipped for this constructor.
		this(contentView, width, height, focusable, items, new Object[0]);
	}

	public BasePopupWindow(View contentView, int width, int height,
			boolean focusable, List<T> items, Object... rest) {
		super(contentView, width, height, focusable);
		this.anchorView = contentView;
		this.context = contentView.getContext();

		// A null list leaves items null rather than empty.
		if (items != null) {
			this.items = items;
		}

		if (rest != null && rest.length > 0) {
			initParams(rest);
		}

		setBackgroundDrawable(new BitmapDrawable());

		setTouchable(true);
		setOutsideTouchable(true);

		// 设置背景后，点击其它区域popupWindow会自动消失
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false;
				// Only outside touches are consumed and dismiss the popup; all other events pass
				// through.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					consumed = true;
				}

				return consumed;
			}
		});

		// These hooks run inside the superclass constructor, so a subclass's own field
		// initializers and constructor body have not run yet when they execute.
		initViews();
		initData();
		initListeners();
	}

	public View findViewById(int id) {
		return anchorView.findViewById(id);
	}

	public abstract void initViews();

	protected abstract void initParams(Object... params);

	public abstract void initData();

	public abstract void initListeners();
}
