/*
 * Fades a LinearLayout in or out with an AlphaAnimation lasting time milliseconds. Visibility is
 * switched right after the animation starts, not when it ends: fadeIn makes the layout VISIBLE and
 * fadeOut sets it GONE.
 */
package com.dalvario.zhaogongzuowang.time;

import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * 布局动画
 */
public class AnimationUtil {
    /**
     * 透明度从0渐变到1
     *
     * @param ll
     * @param time
     */
    public static void fadeIn(LinearLayout ll, int time) {

        AlphaAnimation aa = new AlphaAnimation(0, 1);
        // The duration is in milliseconds, so 300 gives a 0.3 s fade.
        aa.setDuration(time);
        ll.startAnimation(aa);
        ll.setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * 透明度从1渐变到0
     *
     * @param ll
     * @param time
     */
    public static void fadeOut(LinearLayout ll, int time) {

        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(time);
        ll.startAnimation(aa);
        ll.setVisibility(LinearLayout.GONE);
    }
}
