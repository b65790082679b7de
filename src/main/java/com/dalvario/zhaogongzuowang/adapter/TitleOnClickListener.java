/*
 * Click handler for one statistics title: it records an analytics event and a local operation log
 * entry for its page, then switches the ViewPager to that page.
 */
package com.dalvario.zhaogongzuowang.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.util.AnalyticsUtil;

/**
 * 统计模块:标题点击有具体事件,通过ViewPager来实现页面的切换
 *
 */
public class TitleOnClickListener implements View.OnClickListener {
	private ViewPager viewPager;
	private int pageIndex = 0;
	private LocalDbManager statisticsHelper;
	private TextView titleView;

	public TitleOnClickListener(int i,ViewPager viewPager, Context context, TextView titleView) {
		pageIndex = i;
		statisticsHelper = LocalDbManager.getInstance(context);
		this.viewPager = viewPager;
		this.titleView = titleView;
	}

	@Override
	public void onClick(View view) {
		trackClick();
		viewPager.setCurrentItem(pageIndex);
	}

	/**
	 * Page indexes 0, 1 and 2 each send their own label and operation code; any other index logs
	 * nothing, though onClick still switches pages.
	 */
	public void trackClick() {
		if (pageIndex == 0) {
			AnalyticsUtil.trackElementClick("统计-加班统计", titleView);
			statisticsHelper.logOperation("552", OpType.onClick);
		} else if (pageIndex == 1) {
			AnalyticsUtil.trackElementClick("统计-记月工资", titleView);
			statisticsHelper.logOperation("553", OpType.onClick);
		} else if (pageIndex == 2) {
			AnalyticsUtil.trackElementClick("统计-其它统计", titleView);
			statisticsHelper.logOperation("554", OpType.onClick);
		}
	}

}
