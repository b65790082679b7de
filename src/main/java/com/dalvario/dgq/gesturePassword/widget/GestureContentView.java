/*
 * Wraps a single GestureDrawline that fills this frame; the caller builds it, then calls
 * setParentView to show it, and clearDrawline passes the delay through to the pad.
 */
package com.dalvario.dgq.gesturePassword.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the gesture pad; isVerify true checks the drawing against passWord, false hands each
 * drawing to the callback's onGestureInput.
 */
public class GestureContentView extends FrameLayout {

    private final GestureDrawline gestureDrawline;

    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallback callback) {
        super(context);
        gestureDrawline = new GestureDrawline(context, isVerify, passWord, callback);
        addView(gestureDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setParentView(ViewGroup parent) {
        // Drops all existing children first, so the container shows only this pad even if called
        // again.
        parent.removeAllViews();
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void clearDrawline(long delayMillis) {
        gestureDrawline.clearDrawline(delayMillis);
    }
}
