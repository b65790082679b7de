/*
 * Circle of a fixed radius centered on the highlighted area, ignoring the area's size.
 */
package com.dalvario.widget.highlight.shape;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 以高亮 View 中心为圆心、给定半径(dp)的圆
 */
public class CircleShape extends HighlightShape {
    private final float radius;

    public CircleShape(float radiusDp) {
        // Radius converted from dp once with the system display density, e.g. 20 dp at density 3
        // gives 60 px.
        this.radius = radiusDp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected void draw(Canvas canvas, RectF rect) {
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
    }
}
