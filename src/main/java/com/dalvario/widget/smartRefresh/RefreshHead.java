/*
 * Header shown above a list during pull-down refresh: a small spinner beside a grey status label.
 * As a RefreshHeader it reacts to three callbacks. Pulling switches between the pull and release
 * texts, starting the refresh animation reveals the spinner, and finishing hides it and shows
 * whether the refresh worked.
 */
package com.dalvario.widget.smartRefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新头: 下拉、释放、刷新中三种提示
 */
public class RefreshHead extends LinearLayout implements RefreshHeader {
    private final TextView stateText;
    private final ProgressBar progressBar;

    public RefreshHead(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp of vertical padding converted to pixels; at density 3.0 this is 36 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        stateText = new TextView(context);
        stateText.setTextColor(Color.parseColor("#999999"));
        stateText.setText("下拉刷新");
        addView(stateText);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        progressBar.setVisibility(GONE);
        // A drag percent of at least 1.0 shows the release text; moving back under it reverts to
        // the pull text.
        stateText.setText(percent >= 1f ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height) {
        progressBar.setVisibility(VISIBLE);
        stateText.setText("正在刷新...");
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        progressBar.setVisibility(GONE);
        stateText.setText(success ? "刷新完成" : "刷新失败");
        // The returned 300 is the number of milliseconds the refresh layout keeps the result text
        // showing.
        return 300;
    }
}
