/*
 * Plays a one-second bell-shake rotation on a view.
 */
package com.dalvario.zhaogongzuowang.time;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * 消息提示图标的摇铃动画
 */
public class DotAnimator {

    public static void start(View view) {
        // A null view is ignored, so callers can pass a view that may not be found.
        if (view == null) {
            return;
        }
        // The keyframes swing to ±15 degrees twice, then ±10, and end at 0 so the view rests
        // upright.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.ROTATION,
                0f, -15f, 15f, -15f, 15f, -10f, 10f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, rotation);
        animator.setDuration(1000);
        animator.start();
    }
}
