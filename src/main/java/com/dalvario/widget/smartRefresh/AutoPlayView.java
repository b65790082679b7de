/*
 * ImageView that, after start(), spins its image around its own center with constant speed, one
 * turn every 800 ms, repeating until stop() clears the animation.
 */
package com.dalvario.widget.smartRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 刷新中循环转动的图标
 */
public class AutoPlayView extends ImageView {

    public AutoPlayView(Context context) {
        super(context);
    }

    public AutoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        // Calling start again replaces any running rotation, so the spin restarts from 0 degrees.
        startAnimation(rotate);
    }

    public void stop() {
        clearAnimation();
    }
}
