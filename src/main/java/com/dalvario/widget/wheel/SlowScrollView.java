/*
 * ScrollView with an extra smoothScrollTo overload that animates from the current scroll position
 * to a target over a caller-chosen number of milliseconds. It does this by driving the scrollX and
 * scrollY properties with ObjectAnimator.
 */
package com.dalvario.widget.wheel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可指定滚动时长的 ScrollView
 */
public class SlowScrollView extends ScrollView {

    public SlowScrollView(Context context) {
        super(context);
    }

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 用 duration 毫秒平滑滚动到 (x, y)
     */
    public void smoothScrollTo(int x, int y, int duration) {
        // Both animators start together and run for the same duration. A second call starts new
        // animators without stopping ones still running.
        ObjectAnimator xAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x);
        ObjectAnimator yAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y);
        xAnimator.setDuration(duration);
        yAnimator.setDuration(duration);
        xAnimator.start();
        yAnimator.start();
    }
}
