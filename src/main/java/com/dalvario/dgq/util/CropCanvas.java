/*
 * A full-size overlay view that marks a horizontal crop band. On layout it centres a full-width
 * rectangle of the height set through setScreenHight. On draw it paints the mask paint outside
 * that rectangle and a 3 px white border along it. setFullScreen switches the mask between fully
 * transparent and opaque black. The capture rectangle is exposed for callers that crop with it.
 */
package com.dalvario.dgq.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalvario.zhaogongzuowang.R;

@SuppressLint("DrawAllocation")
public class CropCanvas extends View {

	/**
	 * captureRect is the crop band and viewRect the whole view, both in view coordinates. Both are
	 * rebuilt on every layout.
	 */
	private Rect captureRect, viewRect;
	private int screenHeight;
	private Paint maskPaint = new Paint();
	private Paint borderPaint = new Paint();
	/**
	 * The touch mode starts as None, and only setMode changes it.
	 */
	private ActionMode mode = ActionMode.None;
	private enum ActionMode {
		None, Move, Grow
	}
	/**
	 * The arrow drawables and their half sizes are loaded once here from intrinsic sizes.
	 */
	private Drawable horizontalArrow, verticalArrow;
	private int horizontalArrowHalfWidth, horizontalArrowHalfHeight;
	private int verticalArrowHalfWidth, verticalArrowHalfHeight;
	public CropCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);

		borderPaint.setStrokeWidth(3f);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.WHITE);

		//箭头图片
		Resources resources = context.getResources();
		horizontalArrow = resources.getDrawable(R.drawable.hor_stretch_arrows);
		verticalArrow = resources.getDrawable(R.drawable.ver_stretch_arrows);

		horizontalArrowHalfWidth = horizontalArrow.getIntrinsicWidth() / 2;
		horizontalArrowHalfHeight = horizontalArrow.getIntrinsicHeight() / 2;

		verticalArrowHalfWidth = verticalArrow.getIntrinsicWidth() / 2;
		verticalArrowHalfHeight = verticalArrow.getIntrinsicHeight() / 2;
		// The mask starts fully transparent, so only the border is visible until
		// setFullScreen(false).
		setFullScreen(true);

	}

	/**
	 * Must be called before layout; otherwise the band height is 0.
	 */
	public void setScreenHight(int height) {
		this.screenHeight = height;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewRect = new Rect(0, 0, right - left, bottom - top);

		int baseWidth = right - left;
		int baseHeight = bottom - top;

		int val = Math.min(baseWidth, baseHeight);
		//因为 宽一定是屏幕宽
		int displayWidth = right - left;
		//要显示的高
		int cropHeight = screenHeight;
		//上下的空白
		int wval = (baseHeight - cropHeight) / 2;

		captureRect = new Rect(0, wval, displayWidth, cropHeight+wval);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			canvas.save();
			Path path = new Path();
			RectF rect = new RectF(captureRect);
			path.addRect(rect, Path.Direction.CW);

			// DIFFERENCE clipping limits the mask fill to outside the band, so the band itself is
			// never covered.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawRect(viewRect, maskPaint);
			//borderPaint控制的是裁剪框边框的画笔
			
			canvas.drawPath(path, borderPaint);
			// Restoring removes the clip, so later drawing is not limited by it.
			canvas.restore();
		} catch (Exception e) {

		}
	}

	public void setFullScreen(boolean isFull) {
		if (isFull) {
			// 透明
			maskPaint.setARGB(0, 255, 255, 255);
		} else {
			// 不透明黑色
			maskPaint.setARGB(255, 0, 0, 0);
		}
	}

	/**
	 * Redraws only when the mode actually changes.
	 */
	private void setMode(ActionMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			invalidate();
		}
	}

	/**
	 * Returns the live rectangle, not a copy. It is null before the first layout.
	 */
	public Rect getCaptureRect() {
		return this.captureRect;
	}

}
