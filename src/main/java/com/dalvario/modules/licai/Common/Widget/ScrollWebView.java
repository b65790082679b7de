/*
 * WebView subclass that tells a callback, on every scroll of its inner platform WebView, whether
 * the page is scrolled to the bottom.
 */
package com.dalvario.modules.licai.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * 能报告是否滚动到底部的 WebView
 */
public class ScrollWebView extends WebView {
	private OnScrollChangedCallback onScrollChangedCallback;

	public interface OnScrollChangedCallback {
		void onScrollChanged(boolean isBottom);
	}

	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		this.onScrollChangedCallback = callback;
		final android.webkit.WebView view = getView();
		view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (onScrollChangedCallback != null) {
					// Content height is in CSS pixels, so it is multiplied by the scale; a gap of
					// at most 1px counts as bottom, e.g. content 2000, height 800, scrollY 1200
					// gives 0 and reports true.
					float contentHeight = view.getContentHeight() * view.getScale();
					onScrollChangedCallback.onScrollChanged(contentHeight - (view.getHeight() + scrollY) <= 1);
				}
			}
		});
	}
}
