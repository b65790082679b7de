/*
 * Draws a step's highlighted area into a bitmap with an opaque white fill; subclasses change only
 * draw, which by default is a rounded rectangle with 12 px corners.
 */
package com.dalvario.widget.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalvario.widget.highlight.HighlightBuilder;

/**
 * 在遮罩上挖出的高亮形状: 默认为比 View 略大的圆角矩形
 */
public class HighlightShape {
    protected static final float PADDING = 8f;
    protected final Paint paint;

    public HighlightShape() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
    }

    public void drawShape(Bitmap bitmap, HighlightBuilder.HighlightStep step) {
        Canvas canvas = new Canvas(bitmap);
        // The rect grows by PADDING pixels on each side, e.g. 100,200,300,260 becomes
        // 92,192,308,268.
        draw(canvas, new RectF(step.rectF.left - PADDING, step.rectF.top - PADDING,
                step.rectF.right + PADDING, step.rectF.bottom + PADDING));
    }

    protected void draw(Canvas canvas, RectF rect) {
        canvas.drawRoundRect(rect, 12f, 12f, paint);
    }
}
