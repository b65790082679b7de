/*
 * Draws one line through the middle of the view with a dashed stroke. Each setter changes the
 * paint and invalidates the view, so the next draw uses the new value. The defaults are light
 * grey, width 2, and dashes of 8 on and 6 off.
 */
package com.dalvario.modules.dagongloan.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dashed line along the longer side of the view: stroke width, dash and gap lengths, colour.
 */
public class DashedLine extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DashedLine(Context context) {
		this(context, null);
	}

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffcccccc);
		paint.setStrokeWidth(2);
		paint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setWidth(int width) {
		paint.setStrokeWidth(width);
		invalidate();
	}

	public void setDash(int dash, int gap) {
		// A gap of zero or less removes the effect and gives a solid line; for example, setDash(5,
		// 0) draws solid.
		paint.setPathEffect(gap > 0 ? new DashPathEffect(new float[]{dash, gap}, 0) : null);
		invalidate();
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A square view takes the horizontal branch; a 10x40 view draws a vertical line at x=5,
		// and a 40x10 view a horizontal one at y=5.
		if (getHeight() > getWidth()) {
			canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
		} else {
			canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
		}
	}
}
