/*
 * Drives the on-screen prompts for liveness actions using two layouts that take turns. Each new
 * step is bound into the idle layout and slides in while the current layout slides out. Callers
 * run initLayouts before any showStep, may preload the step drawables into a shared cache, and use
 * shuffleSteps to fill detectionSteps. stepName and stepNameView remember the visible step so
 * updateDistanceHint can swap in a move-back hint and later restore the name. release drops the
 * context and root view, so it must come last.
 */
package com.dalvario.modules.dagongloan.real.liveness;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;
import com.megvii.livenessdetection.Detector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DetectionStepAnimator {

	private View rootView;
	private Context context;
	public ArrayList<Detector.DetectionType> detectionSteps;

	/**
	 * 当前显示的步骤, layouts数组的下标
	 */
	public int currentIndex = -1;
	/**
	 * Must not exceed the two candidate actions in shuffleSteps, or get(i) throws.
	 */
	private int stepCount = 2;

	public View[] layouts;

	String stepName;
	TextView stepNameView;
	/**
	 * Keyed by drawable resource id. Filled by preloadDrawables, or on first use in
	 * getStepDrawable.
	 */
	private HashMap<Integer, Drawable> drawableCache;

	public DetectionStepAnimator(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;

		drawableCache = new HashMap<>();
	}

	/**
	 * 预加载drawable
	 */
	public void preloadDrawables() {
		//预加载资源
		for (int drawableId : new int[]{
				R.drawable.liveness_head_pitch, R.drawable.liveness_head_yaw,
				R.drawable.liveness_mouth_open_closed, R.drawable.liveness_eye_open_closed}) {
			drawableCache.put(drawableId, context.getResources().getDrawable(drawableId));
		}
	}

	/**
	 * 初始化步骤提示布局
	 */
	public void initLayouts() {
		layouts = new View[]{
				rootView.findViewById(R.id.liveness_layout_first_layout),
				rootView.findViewById(R.id.liveness_layout_second_layout)
		};

		//默认隐藏布局
		for (View layout : layouts) {
			layout.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * 显示某个检测步骤的动效
	 */
	public void showStep(Detector.DetectionType type, final long delay) {
		final Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.liveness_rightin);
		final Animation hyperspaceJumpAnimationAway = AnimationUtils.loadAnimation(context, R.anim.liveness_leftout);

		if (currentIndex != -1) {
			layouts[currentIndex].setVisibility(View.INVISIBLE);
			layouts[currentIndex].setAnimation(hyperspaceJumpAnimationAway);

		} else {
			layouts[0].setVisibility(View.INVISIBLE);
			layouts[0].startAnimation(hyperspaceJumpAnimationAway);
		}

		//切换步骤布局
		currentIndex = (currentIndex == -1 ? 0 : (currentIndex == 0 ? 1 : 0));
		bindStep(type, layouts[currentIndex]);
		layouts[currentIndex].setVisibility(View.VISIBLE);
		layouts[currentIndex].startAnimation(hyperspaceJumpAnimation);

	}

	/**
	 * 根据步骤类型, 初始化步骤
	 */
	private void bindStep(Detector.DetectionType type, View layout) {
		ImageView imageView = (ImageView) layout.findViewById(R.id.detection_step_image);

		imageView.setImageDrawable(getStepDrawable(type));
		// The cast requires every step drawable to be an AnimationDrawable resource.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
		stepNameView = (TextView) layout.findViewById(R.id.detection_step_name);
		stepName = getStepName(type);
		stepNameView.setText(stepName);
	}


	/**
	 * 更新距离提示
	 *
	 * @param isFar true:太近, 显示离远提示; false:恢复步骤名称
	 */
	public void updateDistanceHint(boolean isFar) {
		// Does nothing before the first bindStep. It also does nothing when the step has no name,
		// since POS_PITCH_UP and POS_PITCH_DOWN map to null.
		if (stepName == null || stepNameView == null) {
			return;
		}
		// Text is reset only when it differs, so repeated calls with the same flag leave the view
		// untouched.
		if (isFar && !stepNameView.getText().toString().equals("请再离远一些")) {
			stepNameView.setText("请再离远一些");

		} else if (!isFar && stepNameView.getText().toString().equals("请再离远一些")) {
			stepNameView.setText(stepName);
		}

	}

	/**
	 * 获取步骤对应图片
	 */
	private Drawable getStepDrawable(Detector.DetectionType type) {
		int drawableId = -1;
		switch (type) {
			case POS_PITCH:
			case POS_PITCH_UP:
			case POS_PITCH_DOWN:
				drawableId = R.drawable.liveness_head_pitch;
				break;
			case POS_YAW_LEFT:
			case POS_YAW_RIGHT:
			case POS_YAW:
				drawableId = R.drawable.liveness_head_yaw;
				break;
			case MOUTH:
				drawableId = R.drawable.liveness_mouth_open_closed;
				break;
			case BLINK:
				drawableId = R.drawable.liveness_eye_open_closed;
				break;
			default:
				// -1 is not a resource id, so for unlisted types getDrawable throws
				// Resources.NotFoundException.
				drawableId = -1;
		}

		Drawable drawable = drawableCache.get(drawableId);
		if (drawable == null) {
			drawable = context.getResources().getDrawable(drawableId);
			drawableCache.put(drawableId, drawable);
		}

		return drawable;
	}

	/**
	 * 获取步骤名称
	 */
	private String getStepName(Detector.DetectionType type) {
		String stepName = null;
		switch (type) {
			case POS_PITCH:
				stepName = "缓慢点头";
				break;
			case POS_YAW_LEFT:
				stepName = "左转";
				break;
			case POS_YAW_RIGHT:
				stepName = "右转";
				break;
			case POS_YAW:
				stepName = "左右摇头";
				break;
			case MOUTH:
				stepName = "张嘴";
				break;
			case BLINK:
				stepName = "眨眼";
				break;
		}

		return stepName;
	}

	/**
	 * 动作随机打乱组合
	 */
	public void shuffleSteps() {
		// With stepCount 2, both candidates are always kept and only their order is random.
		List<Detector.DetectionType> orignalSteps = new ArrayList<>();
		orignalSteps.add(Detector.DetectionType.POS_PITCH);
		orignalSteps.add(Detector.DetectionType.POS_YAW);

		//随机打乱
		Collections.shuffle(orignalSteps);
		detectionSteps = new ArrayList<Detector.DetectionType>(stepCount);
		for (int i = 0; i < stepCount; i++) {
			detectionSteps.add(orignalSteps.get(i));
		}
	}

	/**
	 * 释放占用的资源
	 */
	public void release() {
		rootView = null;
		context = null;

		if (drawableCache != null) {
			drawableCache.clear();
		}
	}
}
