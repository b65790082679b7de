/*
 * Serves a fixed list of prebuilt Views as ViewPager pages, using each View itself as the page
 * key.
 */
package com.dalvario.zhaogongzuowang.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View列表为页面的ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	
	
	public ViewPagerAdapter(List<View> views){
		this.views=views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returning the View as the key is what lets isViewFromObject match by identity.
		// destroyItem removes the same View so it can be added again later, since a View can have
		// only one parent.
		container.addView(views.get(position),0);
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	

}
