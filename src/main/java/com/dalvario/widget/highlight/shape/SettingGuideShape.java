/*
 * Circle whose diameter is the longer side of the padded rectangle, e.g. 80 by 40 gives radius 40.
 */
package com.dalvario.widget.highlight.shape;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 设置图标的引导: 外接圆
 */
public class SettingGuideShape extends HighlightShape {
    @Override
    protected void draw(Canvas canvas, RectF rect) {
        canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2f, paint);
    }
}
