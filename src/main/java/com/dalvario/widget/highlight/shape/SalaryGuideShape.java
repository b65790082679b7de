/*
 * Oval filling the padded highlight rectangle, touching the middle of each side.
 */
package com.dalvario.widget.highlight.shape;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 设置底薪的引导: 椭圆
 */
public class SalaryGuideShape extends HighlightShape {
    @Override
    protected void draw(Canvas canvas, RectF rect) {
        canvas.drawOval(rect, paint);
    }
}
