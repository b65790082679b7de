/*
 * Answers two questions for a scrollable container about its current inner scrolling view: whether
 * that view is at its top, and how to pass a fling on to it. The inner view is fetched through the
 * ScrollableView callback on every call, so it may change between calls. Each check dispatches on
 * the view's type. AdapterViews and RecyclerViews test the first visible child's position and top
 * edge, while ScrollViews and the imported WebView test the scroll offset.
 */
package com.dalvario.dgq.personalcenter.scrollablelayoutlib;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.tencent.smtt.sdk.WebView;

/**
 * @Description: 用于ScrollableView和ScrollableLayout之间的滚动关系，确认需要获取不同类型view的滚动状态。
 */

public class ScrollableHelper {
    /**
     * null until setScrollableView is called. While null, isAtTop reports true and fling does
     * nothing.
     */
    private ScrollableView scrollable;

    /**
     * 设置ScrollableLayout内的可滚动View
     */
    public void setScrollableView(ScrollableView scrollable) {
        this.scrollable = scrollable;
    }

    private View getCurrentView() {
        // Asking the callback each time, rather than caching the view, means a newly returned view
        // is used immediately.
        return scrollable == null ? null : scrollable.getScrollableView();
    }

    /**
     * 是否在顶部
     */
    public boolean isAtTop() {
        // A missing view counts as at the top. The WebView checked here is the imported SDK class,
        // not android.webkit.WebView, so a platform WebView or any other unlisted type reaches the
        // exception.
        View view = getCurrentView();
        if (view == null) {
            return true;
        } else if (view instanceof AdapterView) {
            AdapterView adapterView = (AdapterView) view;
            return isAdapterAtTop(adapterView);
        } else if (view instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) view);
        } else if (view instanceof RecyclerView) {
            return isRecyclerAtTop((RecyclerView) view);
        } else if (view instanceof WebView) {
            return isWebViewAtTop((WebView) view);
        } else {
            throw new IllegalStateException(
                    "scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }
    }

    /**
     * RecyclerView是否在顶部
     */
    private static boolean isRecyclerAtTop(RecyclerView view) {
        boolean state = false;
        if (view != null) {
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are
            // measured; any other layout manager reports not at top.
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return false;
            }
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                    .findFirstVisibleItemPosition();
            View firstVisibleItemView = view.getChildAt(0);
            // An empty RecyclerView counts as at top. Otherwise position 0 must be first and its
            // view's top edge exactly 0. For example, position 0 at top 0 gives true, position 0
            // at top -40 gives false, and position 3 gives false.
            state = firstVisibleItemView == null
                    || (firstVisibleItemPosition == 0 && view.getChildAt(0)
                    .getTop() == 0);
        }
        return state;
    }

    /**
     * AdapterView是否在顶部
     */
    private static boolean isAdapterAtTop(AdapterView view) {
        boolean state = false;
        if (view != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            View firstVisibleItemView = view.getChildAt(0);
            // Same rule as for RecyclerView: no children means true; otherwise the first visible
            // position must be 0 with its child's top at exactly 0.
            state = firstVisibleItemView == null
                    || (firstVisiblePosition == 0 && view.getChildAt(0).getTop() == 0);
        }
        return state;
    }

    /**
     * ScrollView是否在顶部
     */
    private static boolean isScrollViewAtTop(ScrollView view) {
        // Any offset at or below 0 counts as the top, so overscroll past the start also counts.
        return view != null && (view.getScrollY() <= 0);
    }

    /**
     * WebView是否在顶部
     */
    private static boolean isWebViewAtTop(WebView view) {
        return view != null && (view.getScrollY() <= 0);
    }


    /**
     * 传入产生的fling使ScrollableView产生对应的滑动
     *
     * @param velocityY
     */
    @SuppressLint("NewApi")
    public void fling(int velocityY, int dx, int dy) {
        // Forwards the fling to whatever view the callback currently returns; a null view or an
        // unlisted type falls through every instanceof test and nothing happens.
        View view = getCurrentView();
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            // AbsListView.fling exists only from Lollipop, which is why the NewApi lint warning is
            // suppressed behind this check. Earlier versions call smoothScrollBy(distance,
            // duration) with dx as the distance in pixels and dy as the duration in milliseconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(dx, dy);
            }
        } else if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            scrollView.fling(velocityY);
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            // Horizontal velocity is fixed at 0, so only the vertical component is passed on.
            recyclerView.fling(0, velocityY);
        } else if (view instanceof WebView) {
            WebView webView = (WebView) view;
            webView.flingScroll(0, velocityY);
        }
    }

    public interface ScrollableView {
        /**
         * Returns the view currently doing the scrolling; returning null makes isAtTop report true
         * and fling do nothing.
         */
        View getScrollableView();
    }
}
