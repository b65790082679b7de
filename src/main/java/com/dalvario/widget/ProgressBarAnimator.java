/*
 * Simulates a progress bar by widening a view in small steps toward queued target widths on a
 * Handler loop. setProgress turns a percentage into a pixel width, queues it with a step size and
 * starts the loop if it is idle. Each tick on message 18 moves to the next queued target once the
 * current one is reached, widens the bar and reschedules itself after 1 ms. When the queue is
 * drained the loop stops, and if the bar has reached totalWidth it fades out and is hidden.
 */
package com.dalvario.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

// 模拟进度条运动
public class ProgressBarAnimator {
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * build it on the UI thread.
	 */
	private Handler handler;
	private int currentTarget = 0;
	private int currentStep = 0;
	private int currentWidth = 0;
	private int stepIndex = 0;
	private int targetWidth = 10;
	private int barHeight = 3;
	private boolean animating = false;
	private int totalWidth = 0;
	private int listIndex = 0;
	private List<Integer> targetList = new ArrayList<Integer>();
	private List<Integer> stepList = new ArrayList<Integer>();
	private View bar;
	private Context context;
	/**
	 * 1%-100% 总progress
	 */
	public ProgressBarAnimator(Context context, View bar, int totalWidth) {
		initHandler();
		this.totalWidth = totalWidth;
		this.bar = bar;
		this.context = context;
	}

	/**
	 * more than once progress 
	 * @param progress 1-100
	 */
	public void setProgress(int progress) {
		if (progress > 100 || progress <= 0) {
			return;
		}
		targetWidth = totalWidth * progress/100;
		int endLength = targetList.size();
		if (endLength != 0) {
			endLength = targetList.get(endLength - 1);
		}
		int diff =  targetWidth - endLength;
		int step;
		if(diff <= 100){
			step = 2;
		}else {
			// The step is about 2% of the remaining gap. With totalWidth 600, a first call with 50
			// gives target 300 and diff 300, so the step is 6. A gap of 100 pixels or less uses 2.
			step = (int) (diff*2 / 100.0);
		}
		targetList.add(targetWidth);
		stepList.add(step);

		if (!animating) {
			animating = true;
			handler.sendEmptyMessage(18);
		}
	}

	public ProgressBarAnimator setBarHeight(int barHeight) {
		this.barHeight = barHeight;
		return this;
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 18:
					if (currentWidth >= currentTarget) {
						// The queue is drained, so the loop stops. The bar fades out only once its
						// width has reached the total width.
						if (targetList.size() == listIndex) {
							if (currentWidth >= totalWidth) {
								AlphaAnimation animation = new AlphaAnimation(1, 0);
								animation.setDuration(300);
								bar.startAnimation(animation);
								animation.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										bar.setVisibility(View.GONE);
										setProgress(0);
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}
								});
							}
							animating = false;
							break;
						} else {
							// 当前进度条已经显示大于计数宽度，且尚待更高的定数,进入到下一个定数中
							currentTarget = targetList.get(listIndex);
							currentStep =  stepList.get(listIndex);
							listIndex += 1;
						}					
					}
					int barWidth = bar.getLayoutParams().width;
					updateBarWidth(currentStep , barWidth);
					handler.sendEmptyMessageDelayed(18, 1);
					break;
				default:
					break;
				}
			}

		};
	}

	private void updateBarWidth(int i, int barWidth) {
		int StepCurrent = 9;
		// Caps each tick's growth at 9 pixels, so a queued step of 20 still advances only 9.
		if (i > 9) {
			i = StepCurrent;
		}
			// The width grows by the current step on each tick.
			currentWidth += i;
		// The layout params are replaced only when the new width is at least the current layout
		// width, so the bar never shrinks.
		if (currentWidth >= barWidth) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentWidth, barHeight*3);
			bar.setLayoutParams(params);
		}
		stepIndex++;
	}
}
