/*
 * Hides the difference between OverScroller on API 9 and later and Scroller below it behind one
 * fling interface, and create picks the implementation from the running SDK level. A caller starts
 * a fling, then calls computeOffset on each frame and reads getCurrX and getCurrY while it returns
 * true. forceFinished stops the animation early. Each subclass owns one platform scroller and
 * forwards every call to it unchanged, except that the pre-Gingerbread fling drops the overscroll
 * distances.
 */
package com.dalvario.dgq.easemob.hxchat.widget.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

/**
 * 兼容处理
 */
public abstract class ScrollerCompat {

	/**
	 * 创建适配器
	 * 
	 * @param context
	 * @return
	 */
	public static ScrollerCompat create(Context context) {
		// The check runs on every call, so each instance matches the device it runs on;
		// Gingerbread is API 9.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) ? new PreGingerbreadScroller(context) : new GingerbreadScroller(context);
	}

	// 计算偏移，false滑动完成
	public abstract boolean computeOffset();

	// 快速滑动开始，x,y坐标变化，minX,maxX,minY,maxY滑动范围
	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

	// 强制结束滑动
	public abstract void forceFinished(boolean finished);

	// 更改后的X,Y坐标
	public abstract int getCurrX();

	public abstract int getCurrY();

	/**
	 * 9或更高版本
	 */
	@TargetApi(9)
	private static class GingerbreadScroller extends ScrollerCompat {
		private OverScroller scroller;

		public GingerbreadScroller(Context context) {
			scroller = new OverScroller(context);
		}

		@Override
		public boolean computeOffset() {
			// computeScrollOffset moves the position forward to the current time and returns false
			// once the animation has ended, at which point getCurrX and getCurrY hold the final
			// position.
			return scroller.computeScrollOffset();
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
			// overX and overY let the content run past the min/max range by up to that many pixels
			// before it springs back.
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
		}

		@Override
		public void forceFinished(boolean finished) {
			scroller.forceFinished(finished);
		}

		@Override
		public int getCurrX() {
			return scroller.getCurrX();
		}

		@Override
		public int getCurrY() {
			return scroller.getCurrY();
		}
	}

	/**
	 * 9以下
	 */
	private static class PreGingerbreadScroller extends ScrollerCompat {
		private Scroller scroller;

		public PreGingerbreadScroller(Context context) {
			scroller = new Scroller(context);
		}

		@Override
		public boolean computeOffset() {
			return scroller.computeScrollOffset();
		}

		/**
		 * Scroller has no overscroll, so overX and overY are taken only to keep the shared
		 * signature, and the fling stops hard at the min/max bounds.
		 */
		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
			// 忽略边缘
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		}

		@Override
		public void forceFinished(boolean finished) {
			scroller.forceFinished(finished);
		}

		@Override
		public int getCurrX() {
			return scroller.getCurrX();
		}

		@Override
		public int getCurrY() {
			return scroller.getCurrY();
		}
	}
}
