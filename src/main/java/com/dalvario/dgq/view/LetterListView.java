/*
 * Draws the 26 letters in equal vertical cells and maps a finger's y position to a cell. The
 * listener hears only when the touched letter changes, and lifting or cancelling the touch clears
 * the highlight.
 */
package com.dalvario.dgq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条，手指按到哪个字母就回调哪个。
 */
public class LetterListView extends View {
	/**
	 * Public and replaceable; the drawing and touch math both use its current length.
	 */
	public String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int chosen = -1;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == chosen ? Color.rgb(0x3A, 0x7B, 0xD5) : Color.DKGRAY);
			// The baseline sits three quarters down each cell, so the text appears roughly
			// centered in it.
			canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// E.g. with height 520 and y 45: 45/520*26 = 2.25, so index 2, "C".
		int index = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
		} else if (index != chosen && index >= 0 && index < letters.length) {
			chosen = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(letters[index]);
			}
		}
		invalidate();
		return true;
	}
}
