/*
 * Builds LayoutAnimationController objects that play one animation on each child of a ViewGroup,
 * starting the children one after another in layout order. The three fade-in builders share one
 * recipe: a 500 ms fade from transparent to opaque plus a 500 ms slide, each child starting 250 ms
 * after the previous one. They differ only in where the slide starts. The rotate builder uses a
 * single Rotate3dAnimation instead of a set.
 */
package com.dalvario.zhaogongzuowang.calender;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
	/**
	 * 渐现动画
	 */
	public static LayoutAnimationController fadeInFromTop() {
		// false lets each animation in the set keep its own interpolator instead of sharing one
		// from the set.
		AnimationSet set = new AnimationSet(false);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		// Y goes from -1.0 to 0 of the parent height, so each child drops in from one full parent
		// height above its place.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		// The delay 0.5 is a fraction of the 500 ms duration: child n starts at n × 250 ms, so the
		// third child (n = 2) starts at 500 ms.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

		return controller;
	}

	/**
	 * 向左切入动画
	 */
	public static LayoutAnimationController fadeInFromLeft() {
		AnimationSet set = new AnimationSet(false);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		// X starts one of the child's own widths to the left and ends at its place; Y does not
		// move.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

		return controller;
	}

	/**
	 * 向右切入动画
	 */
	public static LayoutAnimationController fadeInFromRight() {
		AnimationSet set = new AnimationSet(false);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		set.addAnimation(animation);
		// Mirror of the left slide: X starts one own width to the right.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

		return controller;
	}

	/**
	 * 3D翻转
	 *
	 * @param side 翻转的方向，L向左翻转，其他向右翻转
	 */
	public static LayoutAnimationController createRotateAnimation(String side) {
		float direction;
		// side must not be null, since equals is called on it; only exactly "L" gives 90, and
		// anything else, including "l", gives -90.
		if (side.equals("L")) {
			direction = 90;
		} else {
			direction = -90;
		}
		Animation animation = new Rotate3dAnimation(direction, 0, 0.5f, 0.5f,
				0.5f, false);
		animation.setDuration(200);
		// A delay of 0.1 of the 200 ms duration staggers the children by 20 ms each.
		LayoutAnimationController controller = new LayoutAnimationController(
				animation, 0.1f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}
}
