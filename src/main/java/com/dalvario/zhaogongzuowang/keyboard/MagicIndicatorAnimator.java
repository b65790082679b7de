/*
 * Drives MagicIndicator views through the same callbacks a paging view would send, so an indicator
 * can move to a chosen item on its own. setCurrentItem reports the selection, then either jumps
 * straight to the target or animates a float position to it with a ValueAnimator. The update
 * listener splits each animated value into a page index and an offset, and the end listener
 * reports idle. currentIndex, animator and the indicator list are shared by all these paths. The
 * no-argument constructor leaves the list empty, so calls reach no indicator.
 */
package com.dalvario.zhaogongzuowang.keyboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

@TargetApi(11)
public class MagicIndicatorAnimator {
    private int currentIndex;
    private List<MagicIndicator> indicators = new ArrayList<>();
    private ValueAnimator animator;
    /**
     * Length in milliseconds of every smooth slide.
     */
    private int duration = 150;
    private Interpolator interpolator;

    public MagicIndicatorAnimator(MagicIndicator indicator) {
        this();
        indicators.add(indicator);
    }

    public MagicIndicatorAnimator() {
        interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * 设置当前选中的项
     *
     * @param index
     */
    public void setCurrentItem(int index) {
        setCurrentItem(index, true);
    }

    /**
     * 设置当前选中的项
     *
     * @param index
     */
    public void setCurrentItem(int index, boolean smoothScroll) {
        // Selecting the index that is already current does nothing, not even a notification.
        if (currentIndex != index) {
            if (smoothScroll) {

                // State 2 (settling) is sent only when no slide is running, so re-targeting during
                // a slide does not repeat it.
                if (animator == null || !animator.isRunning()) {
                    notifyScrollState(2);// settling
                }
                notifySelected(index);

                // Starting from the running animator's value lets a new target continue from where
                // the indicator is now. For example, a slide from 0 to 3 re-targeted to 1 at value
                // 1.8 slides from 1.8 down to 1.
                float currentValue = currentIndex;
                if (animator != null) {
                    currentValue = (float) animator.getAnimatedValue();
                    animator.removeListener(endListener);
                    animator.cancel();
                    animator = null;
                }

                animator = new ValueAnimator();
                animator.setFloatValues(currentValue, index);
                animator.addUpdateListener(updateListener);
                animator.addListener(endListener);
                animator.setInterpolator(interpolator);
                animator.setDuration(duration);
                animator.start();
            } else {
                notifySelected(index);
                // A running slide is first reported as resting at the old target (currentIndex)
                // and cancelled without its end listener. Only then are idle and the new index
                // reported.
                if (animator != null && animator.isRunning()) {
                    notifyScrolled(currentIndex, 0, 0);
                    animator.removeListener(endListener);
                    animator.cancel();
                    animator = null;
                }
                notifyScrollState(0);// idle
                notifyScrolled(index, 0, 0);
            }

            // currentIndex is updated last because the smooth branch reads its old value as the
            // fallback start point.
            currentIndex = index;
        }
    }

    /**
     * Removed before each cancel(), so only a slide that runs to its end reports idle here.
     */
    private Animator.AnimatorListener endListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            notifyScrollState(0);// idle
            // Clearing the field marks that no slide is in progress, which the checks in
            // setCurrentItem rely on.
            animator = null;
        }
    };

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            // Casting truncates toward zero, so negative values are shifted. For -0.3 the cast
            // gives position 0 and offset -0.3, which is corrected to position -1 and offset 0.7;
            // 2.4 gives position 2 and offset 0.4.
            int position = (int) value;
            float offset = value - position;
            if (value < 0) {
                position = position - 1;
                offset = offset + 1;
            }
            // The pixel offset is always 0, so indicators get only the fractional position.
            notifyScrolled(position, offset, 0);
        }
    };

    private void notifySelected(int index) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageSelected(index);
        }
    }

    private void notifyScrollState(int state) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void notifyScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
}
