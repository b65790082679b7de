/*
 * Draws a horizontal bar whose length grows with progress out of max, followed by a percentage
 * equal to targetRate scaled by the same fraction. Callers set the full length and color with
 * setProgressWidth and the rate with setTargetRate, then advance with incrementProgressBy, which
 * clamps progress and reports it to the listener.
 */
package com.dalvario.modules.licai.Common.Widget.ProgressView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * 收益对比进度条：进度从 0 走到 max，条的长度和条后的收益率随进度增长。
 */
public class NumberProgressBar extends View {
	private int max = 100;
	private int progress = 0;
	private int barNo = 1;
	private int progressWidth = 0;
	private float targetRate = 0f;
	private OnProgressBarListener listener;
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Bar thickness is 6dp in pixels; onMeasure adds it to twice the 12sp text size to get the
		// view height.
		barPaint.setStrokeWidth(6 * density);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/**
	 * @param barNo 第几条（1 最醒目）
	 * @param width 走满时的宽度
	 */
	public void setProgressWidth(int barNo, int width) {
		this.barNo = barNo;
		this.progressWidth = width;
		// Only bar 1 is drawn orange; every other number is drawn gray.
		barPaint.setColor(barNo == 1 ? Color.rgb(0xF5, 0x6C, 0x2D) : Color.rgb(0x9E, 0x9E, 0x9E));
		invalidate();
	}

	public void setTargetRate(float targetRate) {
		this.targetRate = targetRate;
		invalidate();
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		this.listener = listener;
	}

	/**
	 * A step of zero or less leaves progress unchanged but still notifies the listener; progress
	 * stops at max, so with max 100 and progress 95, adding 10 gives 100.
	 */
	public void incrementProgressBy(int by) {
		if (by > 0) {
			progress = Math.min(max, progress + by);
			invalidate();
		}
		if (listener != null) {
			listener.onProgressChange(progress, max);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (barPaint.getStrokeWidth() + textPaint.getTextSize() * 2);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: targetRate 0.065, progress 50, max 100 gives 6.5 * 50 / 100 = 3.25, shown as
		// "3.25%".
		String text = String.format(Locale.US, "%.2f%%", targetRate * 100 * progress / max);
		float textWidth = textPaint.measureText(text);
		// Room for the text is reserved first: the bar's full length is the configured width, or
		// the view width when none is set, capped at the view width, minus the text width; the
		// label then sits 4px past the bar end.
		float full = Math.min(progressWidth > 0 ? progressWidth : getWidth(), getWidth()) - textWidth;
		float end = Math.max(0, full * progress / max);
		float y = getHeight() / 2f;
		canvas.drawLine(0, y, end, y, barPaint);
		canvas.drawText(text, end + 4, y + textPaint.getTextSize() / 3, textPaint);
	}
}
