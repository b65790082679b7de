/*
 * Switches a ViewPager to the page bound to this listener when a title is tapped. For the
 * "Ranking" source only, taps on positions 0 and 2 are first logged as click operations through
 * LocalDbManager. Position 1, and every other source, only switch pages.
 */
package com.dalvario.dgq.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.enums.OpType;

public class TitleOnClickListener implements View.OnClickListener {
	private ViewPager viewPager;
	private int position = 0;
	private String source;
	private LocalDbManager tracker;

	public TitleOnClickListener(int position, ViewPager viewPager, Context context, String source) {
		this.position = position;
		this.viewPager = viewPager;
		this.source = source;
		this.tracker=LocalDbManager.getInstance(context);
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(source) && source.equals("Ranking")) { //排行榜
			if (position == 0) {
				tracker.logOperation("598", OpType.onClick);
			} else if (position == 2) {
				tracker.logOperation("599", OpType.onClick);
			}
		}
		viewPager.setCurrentItem(this.position);
	}

}
