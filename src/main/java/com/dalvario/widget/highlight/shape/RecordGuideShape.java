/*
 * Pill shape over the padded highlight rectangle.
 */
package com.dalvario.widget.highlight.shape;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 记加班按钮的引导: 两端为半圆的圆角矩形
 */
public class RecordGuideShape extends HighlightShape {
    @Override
    protected void draw(Canvas canvas, RectF rect) {
        // A corner radius of half the height makes the ends semicircles, e.g. height 56 gives
        // radius 28.
        float radius = rect.height() / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
