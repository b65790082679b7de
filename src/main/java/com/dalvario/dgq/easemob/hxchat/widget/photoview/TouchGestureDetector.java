/*
 * Turns raw MotionEvents into drag, fling and pinch-scale callbacks on an OnGestureListener, and
 * create picks one of three implementations that build on each other by inheritance. The
 * single-pointer base tracks the last position and reports deltas once movement passes the touch
 * slop. On release it reports a fling if the velocity is high enough. The multi-touch layer only
 * chooses which pointer index the base reads from. The scale layer gives each event to a
 * ScaleGestureDetector first and then passes it down the same chain, and all callbacks go through
 * the shared listener field that create sets after construction.
 */
package com.dalvario.dgq.easemob.hxchat.widget.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * ImageView类拖动和缩放手势辅助对象接口，支持单点和多点触摸拖动和缩放处理。
 * <p>
 * 区分android版本针对缩放以及多点触摸功能进行重载处理
 * 
 */
public abstract class TouchGestureDetector {

	// 是否进行中
	public abstract boolean isInProgress();

	// 监听
	OnGestureListener listener;

	//触摸事件
	public abstract boolean onTouchEvent(MotionEvent event);

	/**
	 * 自动决定所使用的实现
	 * 
	 * @param context
	 * @param listener
	 */
	public static TouchGestureDetector create(Context context, OnGestureListener listener) {

		// 针对不同版本进行实例化对象
		TouchGestureDetector gesture;
		// Below ECLAIR (API 5) MotionEvent has no pointer indices, and below FROYO (API 8) there
		// is no ScaleGestureDetector, so each level gets the fullest implementation it supports.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR)
			gesture = new BaseGestureImpl(context);
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			gesture = new MultiTouchGestureImpl(context);
		else
			gesture = new ScaleGestureImpl(context);

		// 设置监听事件
		gesture.listener = listener;

		// Setting listener after construction works because no implementation calls it until a
		// touch event arrives.
		return gesture;
	}

	/**
	 * 单点触摸基础实现
	 */
	private static class BaseGestureImpl extends TouchGestureDetector {

		// 滑动触发的最小速度和最小滑动距离
		final float minFlingVelocity;
		/**
		 * touchSlop is the distance in pixels a finger must travel before movement counts as a
		 * drag; minFlingVelocity is in pixels per second, the unit that
		 * computeCurrentVelocity(1000) produces below.
		 */
		final float touchSlop;
		/**
		 * Until a drag starts, lastX and lastY stay at the ACTION_DOWN point, so the slop test
		 * measures total distance from the press rather than from the previous move.
		 */
		float lastX;
		float lastY;
		private VelocityTracker velocityTracker;
		private boolean isDragging;

		public BaseGestureImpl(Context context) {
			final ViewConfiguration configure = ViewConfiguration.get(context);
			minFlingVelocity = configure.getScaledMinimumFlingVelocity();
			touchSlop = configure.getScaledTouchSlop();
		}

		/**
		 * Subclasses override these two so the base reads a chosen pointer instead of the primary
		 * one.
		 */
		float getPointerX(final MotionEvent event) {
			return event.getX();
		}

		float getPointerY(final MotionEvent event) {
			return event.getY();
		}

		@Override
		public boolean isInProgress() {
			return false;
		}

		@Override
		public boolean onTouchEvent(final MotionEvent event) {
			// MotionEvent：表示所有触屏事件，包括屏幕Touch事件，移动轨迹以及按键事件，getAction()返回Event类型
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 创建VelocityTracker对象
				velocityTracker = VelocityTracker.obtain();
				// The down event is added so the velocity at release is measured from the first
				// contact.
				velocityTracker.addMovement(event);

				// 计算按下第一个手指时的坐标
				lastX = getPointerX(event);
				lastY = getPointerY(event);

				// 移动标识，false代表未移动
				isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// 获取移动手指的坐标，计算移动距离
				final float x = getPointerX(event);
				final float y = getPointerY(event);
				// Example with touchSlop 8: a move to (3,4) from the press gives distance 5, so
				// there is no drag and lastX is unchanged; a later move to (6,8) gives 10, so the
				// drag starts and onDrag(6,8) reports the whole offset at once.
				final float dx = x - lastX;
				final float dy = y - lastY;

				// 如果未移动
				if (!isDragging) {
					// 判断移动距离(勾三股四玄五)是否超过最小移动值
					isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
				}

				// 移动超过最小移动值
				if (isDragging) {
					// 监听移动
					listener.onDrag(dx, dy);
					// 计算实时移动坐标
					lastX = x;
					lastY = y;
					// Moves made before the slop is crossed are never added to the tracker.
					if (null != velocityTracker) {
						// 向速度追踪器添加移动数据
						velocityTracker.addMovement(event);
					}
				}

				break;
			case MotionEvent.ACTION_CANCEL:

				// 释放追踪器
				if (null != velocityTracker) {
					// The field is cleared after recycle so that a later ACTION_UP skips the null
					// tracker.
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			case MotionEvent.ACTION_UP:
				// 移动并且追踪器存在
				if (isDragging && null != velocityTracker) {
					// 计算抬起手指移动的坐标
					lastX = getPointerX(event);
					// computeCurrentVelocity(1000) gives pixels per second, and a fling fires when
					// either axis reaches minFlingVelocity; the velocities are negated for
					// onFling, so a finger moving right at 1200 px/s reports velocityX -1200.
					lastY = getPointerY(event);

					// 向速度追踪器添加移动数据
					velocityTracker.addMovement(event);

					// 计算速度
					velocityTracker.computeCurrentVelocity(1000);
					// 获取xy轴速度
					final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

					// 获取x,y轴速度最大值
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
						// 监听滑动
						listener.onFling(lastX, lastY, -vX, -vY);
					}
				}

				// 释放追踪器
				if (null != velocityTracker) {
					// The tracker is released on every ACTION_UP, whether or not a fling was
					// reported.
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}

			// Returns true for every event, including actions that no case above handles.
			return true;
		}
	}

	/**
	 * 多点触摸
	 */
	@TargetApi(5)
	private static class MultiTouchGestureImpl extends BaseGestureImpl {

		/**
		 * activePointerId is the finger the drag follows, or -1 when there is none.
		 * activePointerIndex is that finger's index in the current event and is recomputed after
		 * the switch below on every event, before super runs, because indices shift as fingers go
		 * down or lift.
		 */
		private int activePointerId = -1;
		private int activePointerIndex = 0;

		public MultiTouchGestureImpl(Context context) {
			super(context);
		}

		@Override
		float getPointerX(final MotionEvent event) {
			// If activePointerIndex is not valid for this event (findPointerIndex gives -1 when
			// the id is absent) and getX throws, the primary pointer's coordinate is used instead.
			float x = 0f;
			try {
				x = event.getX(activePointerIndex);
			} catch (final Exception e) {
				x = event.getX();
			}
			return x;
		}

		@Override
		float getPointerY(final MotionEvent event) {
			float y = 0f;
			try {
				y = event.getY(activePointerIndex);
			} catch (final Exception e) {
				y = event.getY();
			}
			return y;
		}

		@Override
		public boolean onTouchEvent(final MotionEvent event) {
			// Masking strips the pointer index that multi-touch actions carry in their upper bits,
			// so ACTION_POINTER_UP matches whichever finger lifts.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// 获取第一个指针的id
				activePointerId = event.getPointerId(0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// With the id invalid, the index lookup below falls back to pointer id 0.
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// When the followed finger lifts, the drag moves to the other of the first two
					// pointers. lastX and lastY jump to that finger so the next ACTION_MOVE does
					// not report the gap between fingers as a drag. For example, if index 0 lifts,
					// index 1 takes over.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					//获取新的指针id
					activePointerId = event.getPointerId(newPointerIndex);
					//以新指针的位置作为起点
					lastX = event.getX(newPointerIndex);
					lastY = event.getY(newPointerIndex);
				}
				break;
			}

			// 下标更新为当前指定指针的下标
			activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
			//触摸事件
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 缩放
	 * 
	 */
	@TargetApi(8)
	private static class ScaleGestureImpl extends MultiTouchGestureImpl {

		/**
		 * Field initializers run before the constructor body, so scaleListener already exists when
		 * it is passed to this detector.
		 */
		private final ScaleGestureDetector detector;
		// 缩放监听
		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public boolean onScale(final ScaleGestureDetector detector) {
				// Returning true marks the event as consumed, so the next getScaleFactor is
				// relative to this call. Each onScale2 factor is therefore an increment to
				// multiply in: 1.1 followed by 1.1 means 1.21 in total.
				listener.onScale2(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScaleBegin(final ScaleGestureDetector detector) {
				// Returning true accepts the pinch; returning false would make the detector ignore
				// the rest of it.
				return true;
			}

			@Override
			public void onScaleEnd(final ScaleGestureDetector detector) {

			}
		};

		public ScaleGestureImpl(final Context context) {
			super(context);
			// 实例化缩放手势辅助对象
			detector = new ScaleGestureDetector(context, scaleListener);
		}

		@Override
		public boolean isInProgress() {
			// True only while the ScaleGestureDetector is tracking a pinch; the base always
			// reports false.
			return detector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(final MotionEvent event) {
			// 先交给缩放检测，再处理拖动和滑动
			detector.onTouchEvent(event);
			// The detector's result is ignored and every event also goes down the drag chain, so a
			// pinch can produce onDrag calls alongside onScale2.
			return super.onTouchEvent(event);
		}
	}

	// 手势监听接口
	public interface OnGestureListener {

		/**
		 * 触摸移动
		 * 
		 * @param dx
		 *            x方向增量
		 * @param dy
		 *            y方向增量
		 */
		public void onDrag(float dx, float dy);

		/**
		 * 滑动事件
		 * 
		 * @param startX
		 *            开始x坐标
		 * @param startY
		 *            开始y坐标
		 * @param velocityX
		 *            x轴速度
		 * @param velocityY
		 *            y轴速度
		 */
		public void onFling(float startX, float startY, float velocityX, float velocityY);

		/**
		 * 缩放
		 * 
		 * @param scaleFactor
		 *            缩放因子
		 * @param focusX
		 *            缩放点X坐标
		 * @param focusY
		 *            缩放点Y坐标
		 */
		public void onScale2(float scaleFactor, float focusX, float focusY);
	}
}
