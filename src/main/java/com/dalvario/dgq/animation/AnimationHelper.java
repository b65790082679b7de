/*
 * Builds two reusable animations, a staggered slide-in for a ViewGroup's children and an endless
 * pulse for one view, plus a helper that starts an animator after a delay.
 */
package com.dalvario.dgq.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具
 */
public class AnimationHelper {

	/**
	 * Children slide down into place one after another.
	 */
	public static LayoutAnimationController createLayoutAnimation() {
		// Moves from one own-height above (-1) down to the resting place (0), with no horizontal
		// change.
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
		slide.setDuration(300);
		// A delay of 0.5 staggers the children by 0.5 × 300 = 150 ms each.
		return new LayoutAnimationController(slide, 0.5f);
	}

	/**
	 * The view grows and shrinks again, endlessly.
	 */
	public static ObjectAnimator createRepeatingPulse(View view) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f, 1f));
		animator.setDuration(800);
		// Runs until cancelled, so the caller must stop it when the view goes away.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		return animator;
	}

	public static void startDelayed(ObjectAnimator animator, long delay) {
		animator.setStartDelay(delay);
		animator.start();
	}
}
