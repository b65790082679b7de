/*
 * Places the tip at the left edge directly under the highlighted area, x 0 and y the bound's
 * bottom, as OffsetPosCallback does with offset 0.
 */
package com.dalvario.widget.highlight.tip;

import android.graphics.RectF;

import com.dalvario.widget.highlight.HighlightBuilder;
import com.dalvario.widget.highlight.position.PosCallback;

/**
 * 提示布局靠左, 紧贴高亮区域下方
 */
public class DefaultTip extends PosCallback {
    @Override
    public void getPosition(float screenWidth, float screenHeight, RectF bound, HighlightBuilder.Position position) {
        position.x = 0f;
        position.y = bound.bottom;
    }
}
