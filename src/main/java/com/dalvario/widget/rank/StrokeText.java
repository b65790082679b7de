/*
 * Draws outlined text by keeping a second text view built from the same attributes, whose paint
 * strokes the glyphs. That copy is never attached; this view measures, lays out and draws it by
 * hand on every pass, placing it beneath its own filled text. Text is copied across in onMeasure,
 * and the outline colour can be changed through setStrokeColor.
 */
package com.dalvario.widget.rank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalvario.widget.NoPaddingTextView;

public class StrokeText  extends NoPaddingTextView {
    //带有描边的view
    private NoPaddingTextView strokeView = null;
    public StrokeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new NoPaddingTextView(context, attrs);
        applyStroke();
    }

    public void applyStroke() {
        TextPaint tp = strokeView.getPaint();
        // Stroke width is 10 pixels; half of it lies outside the glyph edges, which is the visible
        // outline.
        tp.setStrokeWidth(10);
        tp.setStyle(Paint.Style.STROKE);
        //这里是写死的描边宽度和描边颜色，可以根据需求进行修改
        strokeView.setTextColor(Color.parseColor("#66c5ff"));
        // Gravity is copied only once, so later gravity changes on this view are not mirrored.
        strokeView.setGravity(getGravity());
    }

    public void setStrokeColor(@ColorInt int color) {
        //可以设置自定义颜色
        strokeView.setTextColor(color);
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        //顺便把布局参数也传递给Stroke的TextView
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //保持StrokeView和本View的Text一致
        CharSequence txt = strokeView.getText();
        // Copies the text only when it differs, so an unchanged text does not trigger an extra
        // invalidate on each measure.
        if (txt == null || !txt.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Same specs as this view so both end up the same size and the outline lines up with the
        // fill.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //先绘制strokeView，然后绘制自身
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

}
