/*
 * Slides a view in or out by animating the bottom margin of its LinearLayout params. It toggles
 * between shown (margin 0) and hidden (margin equal to minus the view's height). The direction is
 * fixed at construction from the current margin, and the listener hears each intermediate frame.
 */
package com.dalvario.zhaogongzuowang.keboard.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class SlideAnimation extends Animation {

    private View view = null;
    private LinearLayout.LayoutParams params = null;
    private int startMargin = 0;
    private int endMargin = 0;
    private OnSlideListener listener;

    public SlideAnimation(View view, int duration) {
        init(view, duration);
    }

    private void init(View view, int duration) {
        setDuration(duration);
        this.view = view;
        // The view must sit in a LinearLayout or this cast fails. Its height must already be
        // measured, because a zero height gives an end margin of 0 and no movement.
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        startMargin = params.bottomMargin;
        // Example: with height 200 and margin 0 the view slides out to -200; with margin -200 it
        // slides back to 0.
        endMargin = (startMargin == 0) ? -view.getHeight() : 0;
        // The view is made visible up front so that a slide-in starting from a GONE view is drawn.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1) {
            // The margin is a linear blend; going from 0 to -200, at time 0.5 the margin is -100.
            params.bottomMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
            if (listener != null) listener.onSlide();
            view.requestLayout();
        } else {
            // The final frame snaps to the exact end margin. Only a slide-out then hides the view,
            // and the listener is not called on this frame.
            params.bottomMargin = endMargin;
            view.requestLayout();
            if (endMargin != 0) view.setVisibility(View.GONE);
        }
    }

    public void setListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public interface OnSlideListener {
        public void onSlide();
    }

}
