/*
 * Button whose background, border and text color each have a pressed and a normal value, built in
 * code as state lists. Every setter stores its value and rebuilds the whole list, so setters can
 * run in any order; text colors stay as themed until a text color setter runs.
 */
package com.dalvario.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按下与常态两种背景色、边框色和文字颜色的按钮
 */
public class StateButton extends Button {
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    /**
     * An empty state set matches any state, so it must be added after the pressed entry or it
     * would win every lookup.
     */
    private static final int[] STATE_NORMAL = {};

    private int normalTextColor = Color.BLACK;
    private int pressedTextColor = Color.BLACK;
    private final GradientDrawable normalBackground = new GradientDrawable();
    private final GradientDrawable pressedBackground = new GradientDrawable();
    private int normalStrokeColor = Color.TRANSPARENT;
    private int pressedStrokeColor = Color.TRANSPARENT;
    /**
     * Stroke widths are in pixels, not dp.
     */
    private int normalStrokeWidth = 2;
    private int pressedStrokeWidth = 2;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both text colors start from the color set by style and XML, so setting only one keeps
        // the other unchanged.
        normalTextColor = getCurrentTextColor();
        pressedTextColor = normalTextColor;
    }

    public void setNormalBackgroundColor(int color) {
        normalBackground.setColor(color);
        updateBackground();
    }

    public void setPressedBackgroundColor(int color) {
        pressedBackground.setColor(color);
        updateBackground();
    }

    public void setNormalStrokeColor(int color) {
        normalStrokeColor = color;
        updateBackground();
    }

    public void setPressedStrokeColor(int color) {
        pressedStrokeColor = color;
        updateBackground();
    }

    public void setNormalStrokeWidth(int width) {
        normalStrokeWidth = width;
        updateBackground();
    }

    public void setPressedStrokeWidth(int width) {
        pressedStrokeWidth = width;
        updateBackground();
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        updateTextColor();
    }

    public void setPressedTextColor(int color) {
        pressedTextColor = color;
        updateTextColor();
    }

    private void updateTextColor() {
        setTextColor(new ColorStateList(new int[][]{STATE_PRESSED, STATE_NORMAL},
                new int[]{pressedTextColor, normalTextColor}));
    }

    private void updateBackground() {
        // Both strokes are reapplied on every call, since the color and width setters only store
        // their values.
        normalBackground.setStroke(normalStrokeWidth, normalStrokeColor);
        pressedBackground.setStroke(pressedStrokeWidth, pressedStrokeColor);
        // A new StateListDrawable is built on each call, wrapping the same two GradientDrawables.
        StateListDrawable background = new StateListDrawable();
        background.addState(STATE_PRESSED, pressedBackground);
        background.addState(STATE_NORMAL, normalBackground);
        setBackground(background);
    }
}
