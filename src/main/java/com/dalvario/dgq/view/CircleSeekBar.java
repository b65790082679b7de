/*
 * Draws a grey ring with a colored arc covering progress/100 of it, running clockwise from 12
 * o'clock. Each touch point's angle is turned into a progress value. setProgress clamps the value
 * to 0..100 and redraws, and touch handling goes through it before notifying the listener.
 */
package com.dalvario.dgq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆环拖动条：进度 0 到 100，沿圆环拖动改变进度。
 */
public class CircleSeekBar extends View {
	private static final int MAX = 100;
	private int progress;
	private OnSeekBarChangeListener listener;
	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public interface OnSeekBarChangeListener {
		void onStartTrackingTouch();

		void onProgressChanged(int progress);

		void onStopTrackingTouch();
	}

	public CircleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts an 8dp stroke width to pixels for both paints.
		float stroke = 8 * getResources().getDisplayMetrics().density;
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStrokeWidth(stroke);
		backPaint.setColor(Color.LTGRAY);
		frontPaint.setStyle(Paint.Style.STROKE);
		frontPaint.setStrokeWidth(stroke);
		frontPaint.setColor(Color.rgb(0xF5, 0x6C, 0x2D));
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	public void setProgressFrontColor(int color) {
		frontPaint.setColor(color);
		invalidate();
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = frontPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// Insetting by half the stroke keeps the thick line inside the square drawing area.
		oval.set(half, half, size - half, size - half);
		canvas.drawArc(oval, 0, 360, false, backPaint);
		// Starting at -90 puts the start at the top; e.g. progress 25 sweeps 90 degrees, to 3
		// o'clock.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, frontPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			listener.onStartTrackingTouch();
		}
		float center = Math.min(getWidth(), getHeight()) / 2f;
		// atan2(dx, -dy) measures clockwise from straight up: a touch right of center gives 90
		// degrees, one left of center gives -90.
		double angle = Math.toDegrees(Math.atan2(event.getX() - center, center - event.getY()));
		// Negative angles wrap, so -90 becomes 270, which is progress 75; a point just left of the
		// top rounds to 100.
		setProgress((int) Math.round((angle < 0 ? angle + 360 : angle) / 360 * MAX));
		if (listener != null) {
			// Fires on every touch event, including down and up, and returns the clamped value.
			listener.onProgressChanged(progress);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				listener.onStopTrackingTouch();
			}
		}
		return true;
	}
}
