/*
 * Draws a round-capped 270 degree track and a progress arc over it, starting at the lower left and
 * running clockwise, leaving the gap at the bottom.
 */
package com.dalvario.widget.dataSummaryArcProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 270° 的圆弧进度条, 进度 0–100
 */
public class ArcProgress extends View {
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = 8 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.parseColor("#E4E8EB"));
        progressPaint.set(backgroundPaint);
        progressPaint.setColor(Color.parseColor("#3A9CFF"));
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, e.g. 140 becomes 100 and -5 becomes 0; invalidate schedules a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows an exact spec, otherwise it is 160 dp; width is the spec size in any
        // mode.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (160 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc is inset by a full stroke width so the stroke, centered on the path, stays
        // inside the view; e.g. 300x200 px with a 16 px stroke gives diameter 168, left 66, top
        // 16.
        float inset = backgroundPaint.getStrokeWidth();
        float diameter = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - diameter) / 2f;
        float top = (getHeight() - diameter) / 2f;
        arcRect.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, backgroundPaint);
        // The sweep scales with progress, e.g. 40 gives 108 degrees.
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, progressPaint);
    }
}
