/*
 * Eases a float from a start value to endScale with a quart-out curve. The no-argument form runs
 * from 1 to 1.5 over 1500 ms after a 200 ms delay. The three-argument form runs from 0 to the
 * given scale with the given timing.
 */
package com.dalvario.widget.shineButtonView;

import android.animation.ValueAnimator;

import com.daasuu.ei.Ease;
import com.daasuu.ei.EasingInterpolator;

public class ShineAnimator extends ValueAnimator{
    float endScale=1.5f;
    long duration=1500;

    ShineAnimator(){
        setFloatValues(1f, endScale);
        setDuration(duration);
        setStartDelay(200);
        setInterpolator(new EasingInterpolator(Ease.QUART_OUT));
    }

    /**
     * The parameters shadow the fields, so endScale and duration keep their defaults here.
     */
    ShineAnimator(long duration, float endScale, long startDelay){
        setFloatValues(0f, endScale);
        setDuration(duration);
        setStartDelay(startDelay);
        setInterpolator(new EasingInterpolator(Ease.QUART_OUT));
    }

    /**
     * Only starts the animator; shineView, x and y are not used.
     */
    public void startShine(ShineView shineView, int x, int y){
        start();
    }
}
