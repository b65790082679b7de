/*
 * Vertical LinearLayout that scrolls its own content to move the first child, the head, out of
 * view and back, then leaves the gesture to the inner list once the head is out. onMeasure works
 * out maxY, the distance the head can scroll, and makes the layout that much taller. The intercept
 * check decides on each move whether this layout or the child gets the touch, and scrollTo keeps
 * every scroll between 0 and maxY. The ScrollableHelper tells it whether the current inner view is
 * at its top, and the listener hears each scroll change.
 */
package com.dalvario.dgq.personalcenter.scrollablelayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * @Description: 头部可滚出的布局：第一个子View为头部，向上滑动时先把头部滚出（最多滚到只剩
 * differenceHeight），头部滚出后、且当前页的ScrollableView在顶部时，向下滑动再把头部滚回。
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int oldY);
    }

    private final ScrollableHelper helper = new ScrollableHelper();
    private OnScrollListener onScrollListener;
    private int differenceHeight;
    private int maxY;
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setDifferenceHeight(int differenceHeight) {
        this.differenceHeight = differenceHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View head = getChildAt(0);
        if (head != null) {
            // E.g. a 600 px head with differenceHeight 100 gives maxY 500; a head shorter than
            // differenceHeight gives 0, so nothing scrolls.
            maxY = Math.max(0, head.getMeasuredHeight() - differenceHeight);
            // The content below the head may take the whole height once the head is scrolled out.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - ev.getY();
                // Up: scroll the head out while it is not fully out. Down: bring it back once the
                // list below is at its top.
                dragging = (dy > 0 && getScrollY() < maxY)
                        || (dy < 0 && getScrollY() > 0 && helper.isAtTop());
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = lastY - ev.getY();
            lastY = ev.getY();
            // Each move scrolls by the finger's travel since the last event, and scrollTo clamps
            // the result; e.g. scrollY 480 plus 50 stops at 500 when maxY is 500.
            scrollBy(0, (int) dy);
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, maxY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, oldt);
        }
    }
}
