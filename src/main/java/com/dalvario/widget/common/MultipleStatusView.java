/*
 * Container that switches between its own layout children, treated as content, and status views
 * for loading, empty, error and no network. Each status view is created on its first show call and
 * added above the children at full size; showOnly then hides all but the requested status view, or
 * shows every content child when none is requested. Taps on the empty, error and no-network views
 * go to the retry listener.
 */
package com.dalvario.widget.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多状态布局: 内容(布局中的子 View)、加载中、空数据、出错、无网络, 一次只显示一种。
 * 点击空数据/出错/无网络视图时回调重试监听。
 */
public class MultipleStatusView extends RelativeLayout {
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;

    /**
     * The last status requested through a show method; setEmptyResId does not change it.
     */
    private int viewStatus = STATUS_CONTENT;
    private View loadingView;
    private View emptyView;
    private TextView errorView;
    private TextView noNetworkView;
    /**
     * Lets showOnly tell status views apart from content children; only views added through
     * addStatusView are in it.
     */
    private final List<View> statusViews = new ArrayList<>();
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void showLoading() {
        viewStatus = STATUS_LOADING;
        if (loadingView == null) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setGravity(Gravity.CENTER);
            layout.addView(new ProgressBar(getContext()));
            // The loading view has no click listener, so taps on it never reach the retry
            // listener.
            loadingView = addStatusView(layout);
        }
        showOnly(loadingView);
    }

    public void showEmpty() {
        viewStatus = STATUS_EMPTY;
        if (emptyView == null) {
            emptyView = addStatusView(statusText("暂无数据"));
        }
        showOnly(emptyView);
    }

    /**
     * 用布局 layoutResId 作为空数据视图(立即加入, 先隐藏)
     */
    public void setEmptyResId(int layoutResId) {
        // A previous empty view, default or inflated, is detached and dropped from statusViews so
        // showOnly no longer counts it.
        if (emptyView != null) {
            removeView(emptyView);
            statusViews.remove(emptyView);
        }
        // Inflating against this parent without attaching gives the root its XML layout
        // parameters; addStatusView then replaces them with full-size ones.
        emptyView = addStatusView(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
        // Hidden until showEmpty, which reuses this view because emptyView is now set.
        emptyView.setVisibility(GONE);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryClickListener != null) {
                    onRetryClickListener.onClick(v);
                }
            }
        });
    }

    public void showError() {
        viewStatus = STATUS_ERROR;
        if (errorView == null) {
            // The cast holds because statusText always returns a TextView.
            errorView = (TextView) addStatusView(statusText("加载失败，点击重试"));
        }
        showOnly(errorView);
    }

    public void showNoNetwork() {
        viewStatus = STATUS_NO_NETWORK;
        if (noNetworkView == null) {
            noNetworkView = (TextView) addStatusView(statusText("网络异常，点击重试"));
        }
        showOnly(noNetworkView);
    }

    public void showContent() {
        viewStatus = STATUS_CONTENT;
        showOnly(null);
    }

    private TextView statusText(String text) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(15);
        textView.setText(text);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so setOnRetryClickListener works before
                // or after the views exist; the tapped view is passed on.
                if (onRetryClickListener != null) {
                    onRetryClickListener.onClick(v);
                }
            }
        });
        return textView;
    }

    private View addStatusView(View view) {
        // Added after the existing children, so status views draw above the content.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusViews.add(view);
        return view;
    }

    /**
     * 显示 target 状态视图并隐藏内容; target 为 null 时显示内容
     */
    private void showOnly(View target) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // E.g. showError with two content children: the error view turns visible, every other
            // status view and both content children turn GONE.
            if (statusViews.contains(child)) {
                child.setVisibility(child == target ? VISIBLE : GONE);
            } else {
                child.setVisibility(target == null ? VISIBLE : GONE);
            }
        }
    }
}
