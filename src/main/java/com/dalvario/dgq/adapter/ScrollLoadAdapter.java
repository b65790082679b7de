/*
 * Tracks the visible window of an AutoListView from its scroll callbacks and triggers subclass
 * image loading. It calls loadVisibleImages when scrolling goes idle and on up to five scroll
 * events at the top of the list. It pauses ImageLoader during touch scrolls and flings and resumes
 * it when idle. Subclasses supply the BaseAdapter members, which return empty values here.
 */
package com.dalvario.dgq.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dalvario.dgq.view.AutoListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 滚动加载相关的adapter
 */
public abstract class ScrollLoadAdapter extends BaseAdapter implements AutoListView.ScrollListener {
	private int firstVisible;
	private int visibleCount;
	private int totalCount;
	private boolean loadPending;
	private int loadCount = 0;
	public boolean scrolling = false;

	/**
	 * Steps the stored index back by one before returning it, stopping at 0. Repeated calls keep
	 * moving up, e.g. 5 gives 4, then 3.
	 */
	public int takeFirstVisible() {
		if (firstVisible > 0) {
			firstVisible--;
		}
		return firstVisible;
	}
	
	public void setFirstVisible(int firstVisible) {
		this.firstVisible = firstVisible;
	}
	
	public boolean isLoadPending() {
		return loadPending;
	}
	
	public void setLoadPending(boolean loadPending) {
		this.loadPending = loadPending;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		return null;
	}

	public abstract void loadVisibleImages();


	/**
	 * 在最后一个Item被显示时打开 loadPending
	 */
	@Override
	public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try{
		setFirstVisible(firstVisibleItem);
		visibleCount = visibleItemCount;
		// Stores the end of the visible window (exclusive), not the adapter size. For example,
		// first 5 with 4 visible stores 9.
		setTotalCount(firstVisibleItem + visibleItemCount);
		// Loads at the top of the list only five times over the adapter's life, because loadCount
		// is never reset.
		if(firstVisibleItem == 0 && loadCount < 5){
			loadVisibleImages();
			loadCount++;
		}
		
		// Marked when the last row is visible and the list is non-empty. The next idle state
		// clears it.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
			setLoadPending(true);
		}}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 滑动停止时清除loadPending并loadVisibleImages，恢复图片加载；滑动时暂停图片加载
	 */
	@Override
	public void onScrollStateChange(AbsListView view, int scrollState) {

		if (isLoadPending() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			setLoadPending(false);
		}
		
		// Loading is requested before ImageLoader resumes below, so the requests queue while it is
		// still paused.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			loadVisibleImages();
		}
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;  
        	ImageLoader.getInstance().resume(); 
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true; 
        	ImageLoader.getInstance().pause(); 
			break;
		}

	}
}
