/*
 * Animates the text from 0 up to a target with a fresh ValueAnimator per call, formatting each
 * frame as a truncated whole number or with two decimals. While endFlag is set, rise skips the
 * animation and shows the final value at once.
 */
package com.dalvario.modules.licai.Common.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 数字从 0 滚动到目标值的 TextView
 */
public class RiseNumberTextView extends TextView {
	private long duration = 1000;
	/**
	 * Placeholder animator, so cancel() and getFloatAnim() work before the first rise.
	 */
	private ValueAnimator floatAnim = ValueAnimator.ofFloat(0f, 0f);
	private boolean endFlag;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * While the end flag is set the number is not animated.
	 */
	public void setEndFlag(boolean endFlag) {
		this.endFlag = endFlag;
		if (endFlag) {
			floatAnim.cancel();
		}
	}

	public ValueAnimator getFloatAnim() {
		return floatAnim;
	}

	public void riseToInt(int number) {
		rise(number, true);
	}

	public void riseTo(float number) {
		rise(number, false);
	}

	private void rise(final float number, final boolean whole) {
		// Stops the previous animation so its updates can't overwrite the new value.
		floatAnim.cancel();
		if (endFlag) {
			setText(whole ? String.valueOf((int) number) : String.format(Locale.US, "%.2f", number));
			return;
		}
		// A new animator replaces the field on each call, so a reference taken earlier from
		// getFloatAnim points at the old one.
		floatAnim = ValueAnimator.ofFloat(0f, number);
		floatAnim.setDuration(duration);
		floatAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// The cast truncates, so 99.7 shows as 99.
				setText(whole ? String.valueOf((int) value) : String.format(Locale.US, "%.2f", value));
			}
		});
		floatAnim.start();
	}
}
