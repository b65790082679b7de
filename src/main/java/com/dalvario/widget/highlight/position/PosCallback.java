/*
 * Strategy that computes a tip position from the root size and the highlighted rectangle by
 * writing into the given Position.
 */
package com.dalvario.widget.highlight.position;

import android.graphics.RectF;

import com.dalvario.widget.highlight.HighlightBuilder;

/**
 * 由高亮区域 bound 算出提示布局的位置
 */
public abstract class PosCallback {
    public abstract void getPosition(float screenWidth, float screenHeight, RectF bound,
                                     HighlightBuilder.Position position);
}
