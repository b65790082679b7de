/*
 * Abstract ListView base that lets callers register a scroll listener whose callbacks receive this
 * list typed as PLA_AbsListView. setOnScrollListener wraps the given listener in the platform
 * AbsListView listener and forwards state changes and visible-item positions unchanged.
 */
package com.dalvario.widget.waterpull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 瀑布流列表的基类; 滚动监听以 PLA_AbsListView 回调
 */
public abstract class PLA_AbsListView extends ListView {

    public interface OnScrollListener {
        /** scrollState: 0 停止, 1 触摸滚动, 2 惯性滚动 */
        void onScrollStateChange(PLA_AbsListView view, int scrollState);

        void onScrolled(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        // Null unregisters instead of wrapping, because the wrapper would otherwise call methods
        // on a null listener.
        super.setOnScrollListener(listener == null ? null : new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChange(PLA_AbsListView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScrolled(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }
}
