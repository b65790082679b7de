package com.dalvario.dgq.customCamera.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The frame drawn over the camera preview: the part of the picture that is kept. Full screen keeps
 * the whole preview; otherwise a centred square of the preview's width.
 */
public class CameraCropBorderView extends View {

	private final boolean fullScreen;
	private final Rect rect = new Rect();
	private final Paint paint = new Paint();

	public CameraCropBorderView(Context context, boolean fullScreen) {
		super(context);
		this.fullScreen = fullScreen;
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	public Rect getRect() {
		return rect;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fullScreen) {
			rect.set(0, 0, w, h);
		} else {
			int side = Math.min(w, h);
			rect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(rect, paint);
	}
}
