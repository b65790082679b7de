/*
 * Footer shown below a list during pull-up loading: a small spinner beside a grey status label. As
 * a RefreshFooter it is driven through three callbacks. onPulling shows the pull or release
 * prompt, onStartAnimator shows the spinner with the loading text, and onFinish hides the spinner
 * and reports success or failure.
 */
package com.dalvario.widget.smartRefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 上拉加载更多的底部布局
 */
public class CustomLoadLayout extends LinearLayout implements RefreshFooter {
    private final TextView stateText;
    private final ProgressBar progressBar;

    public CustomLoadLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp of vertical padding converted to pixels; at density 2.0 this is 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner starts hidden and is only shown while a load is running.
        progressBar.setVisibility(GONE);
        addView(progressBar);
        stateText = new TextView(context);
        stateText.setTextColor(Color.parseColor("#999999"));
        stateText.setText("上拉加载更多");
        addView(stateText);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        progressBar.setVisibility(GONE);
        // At percent 1.0 or more the release prompt is shown; dropping back below 1.0 restores the
        // pull prompt.
        stateText.setText(percent >= 1f ? "释放立即加载" : "上拉加载更多");
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height) {
        progressBar.setVisibility(VISIBLE);
        stateText.setText("正在加载...");
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        progressBar.setVisibility(GONE);
        stateText.setText(success ? "加载完成" : "加载失败");
        // The returned 300 tells the refresh layout how many milliseconds to keep the finished
        // state showing.
        return 300;
    }
}
