/*
 * A ClickableSpan that hands both clicks and text styling to a listener; with a null listener,
 * clicks do nothing and the paint is left unchanged.
 */
package com.dalvario.dgq.postList.adapter;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

	private final SpanActionListener callback;

	public LinkSpan(SpanActionListener callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		if (callback != null)
			callback.onSpanClick(view);
	}

	@SuppressLint("ResourceType")
	@Override
	public void updateDrawState(TextPaint ds) {
		if (callback != null)
			callback.onSpanStyle(ds);
	}

	public interface SpanActionListener {
		public void onSpanStyle(TextPaint ds);

		public void onSpanClick(View v);
	}
}
