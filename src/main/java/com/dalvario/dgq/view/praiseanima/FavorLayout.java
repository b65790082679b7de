/*
 * Plays a floating-heart effect. Each addFavor call adds a new ImageView at the point stored by
 * setStartPoint, then raises, fades and grows it for one second before removing it. Each call
 * makes its own view and animator set, so several hearts can be in flight at once.
 */
package com.dalvario.dgq.view.praiseanima;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvario.zhaogongzuowang.R;

/**
 * 点赞动画层：在起点放一颗心，向上飘起并淡出。
 */
public class FavorLayout extends RelativeLayout {
	/**
	 * Start point in pixels within this layout; stays 0,0 until setStartPoint is called.
	 */
	private int startX;
	private int startY;

	public FavorLayout(Context context) {
		super(context);
	}

	public FavorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStartPoint(int x, int y) {
		startX = x;
		startY = y;
	}

	public void addFavor() {
		final ImageView heart = new ImageView(getContext());
		heart.setImageResource(R.drawable.dgq_msg_like_img_down);
		heart.setX(startX);
		heart.setY(startY);
		addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// A rise of 120 dp converted to pixels, e.g. 360 px at density 3.
		float rise = getResources().getDisplayMetrics().density * 120;
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", startY, startY - rise),
				ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f),
				ObjectAnimator.ofFloat(heart, "scaleX", 0.6f, 1.2f),
				ObjectAnimator.ofFloat(heart, "scaleY", 0.6f, 1.2f));
		set.setDuration(1000);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing the heart when its animation ends keeps finished hearts from piling up
				// as children.
				removeView(heart);
			}
		});
		set.start();
	}
}
