/*
 * Serves a fixed list of ready-made page views to a ViewPager, with each page's title taken from
 * the titles list at the same index. Pages are added to and removed from the container, never
 * created, and each view is its own key, so isViewFromObject compares by identity.
 */
package com.dalvario.dgq.AddFriend.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

	private List<View> views;// 页卡内容
	private List<String> titles;

	public TabPagerAdapter(List<View> views, List<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The bounds check skips removal when the list has shrunk below the position being
		// destroyed.
		if (position < views.size())
			container.removeView(views.get(position));

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Index 0 puts the page first among the container's children.
		container.addView(this.views.get(position), 0);
		return this.views.get(position);
	}

	@Override
	public int getCount() {
		return this.views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

}
