/*
 * Puts the tip at the left edge, offset pixels below the bottom of the highlighted area, or above
 * it when offset is negative.
 */
package com.dalvario.widget.highlight.position;

import android.graphics.RectF;

import com.dalvario.widget.highlight.HighlightBuilder;

/**
 * 提示布局靠左, 位于高亮区域下方 offset 像素处(负数时在其上方)
 */
public class OffsetPosCallback extends PosCallback {
    private final float offset;

    public OffsetPosCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPosition(float screenWidth, float screenHeight, RectF bound, HighlightBuilder.Position position) {
        position.x = 0f;
        // E.g. bound.bottom 400 and offset -120 give y 280.
        position.y = bound.bottom + offset;
    }
}
