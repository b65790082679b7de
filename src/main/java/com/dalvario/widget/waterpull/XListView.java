/*
 * The list is coordinated by three flags. refreshing and loadingMore block overlapping requests,
 * and hasMore gates load-more and is set back on by every refresh. The caller reports results
 * through setPageSize and then finishLoad, or stopRefresh and stopLoadMore, which clear the flags
 * and hide the footer. Pull detection happens in onTouchEvent by comparing raw Y between press and
 * release.
 */
package com.dalvario.widget.waterpull;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的列表。
 * 在顶部向下拉过 PULL_DISTANCE 后松手回调 onRefresh; startLoadMore 在还有下一页时回调 onLoadMore。
 */
public class XListView extends PLA_AbsListView {
    /**
     * The threshold is compared with raw pixels, not dp, so the physical pull distance depends on
     * screen density.
     */
    private static final int PULL_DISTANCE = 80;
    private XListViewListener listener;
    private final TextView footerView;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean hasMore = true;
    /**
     * -1 means no press has been recorded for the current gesture; the release handler then
     * ignores the gesture.
     */
    private float downY = -1;

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setTextColor(Color.parseColor("#999999"));
        footerView.setText("正在加载...");
        footerView.setVisibility(View.GONE);
        // The footer is added as non-selectable with no data and stays hidden until a load-more
        // starts.
        addFooterView(footerView, null, false);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void addHeader(View header) {
        addHeaderView(header);
    }

    /**
     * 0 女神, 其它为男神; 决定加载提示的颜色
     */
    public void setSex(int sex) {
        footerView.setTextColor(sex == 0 ? Color.parseColor("#FF6699") : Color.parseColor("#3399FF"));
    }

    /**
     * 本次加载到的条数; 为 0 时不再加载更多
     */
    public void setPageSize(int pageSize) {
        // Example: a page that returned 0 rows sets hasMore to false, and startLoadMore then
        // returns early until a refresh or a failed finishLoad turns it back on.
        hasMore = pageSize > 0;
    }

    public void startLoadMore() {
        // Each of these cases drops the request silently: a load already running, a refresh in
        // progress, no further pages, or no listener.
        if (loadingMore || refreshing || !hasMore || listener == null) {
            return;
        }
        loadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        listener.onLoadMore();
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setVisibility(View.GONE);
    }

    /**
     * 结束刷新和加载更多; success 为 false 时保留本页, 下次可重新加载
     */
    public void finishLoad(boolean success) {
        stopRefresh();
        stopLoadMore();
        // A failed load turns hasMore back on so the next startLoadMore retries. On success,
        // hasMore stays as setPageSize left it.
        if (!success) {
            hasMore = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The list counts as at the top when position 0 is first visible and its top edge
                // is not scrolled above the list; an empty list also counts.
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                // Example: a press at raw Y 300 released at 400 is a 100 px pull, over the 80
                // threshold, so a refresh starts if none is running.
                if (downY >= 0 && atTop && ev.getRawY() - downY > PULL_DISTANCE
                        && !refreshing && listener != null) {
                    refreshing = true;
                    hasMore = true;
                    listener.onRefresh();
                }
                downY = -1;
                break;
        }
        // The event always continues to normal ListView handling, so scrolling and clicks keep
        // working.
        return super.onTouchEvent(ev);
    }
}
