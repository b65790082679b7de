/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's key object is the view itself,
 * so isViewFromObject is an identity check. Pages are added to and removed from the container as
 * the pager asks.
 */
package com.dalvario.dgq.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 类描述：ViewPaper适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	
	public ViewPagerAdapter(List<View> views) {
		this.views=views;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The bounds check avoids an index error when the list has shrunk below a page being
		// destroyed.
		if (position < views.size()) {
			container.removeView(views.get(position));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// The page is inserted at child index 0, and the same view is returned as its key.
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
