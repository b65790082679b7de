/*
 * Adapts a list of items to a list view: it inflates one layout per row, reuses rows through a
 * ViewHolder kept in each view's tag, and passes each non-null item to the subclass's convert
 * method for binding. It also handles the list's scroll callbacks. It records the visible range,
 * sets a flag when the last row comes into view, calls the onScrollToTop hook, and pauses the
 * shared image loader while the list is touched or flung, resuming it once the list is idle.
 * Subclasses supply convert and may override onScrollToTop.
 */
package com.dalvario.base;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.view.AutoListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T>extends BaseAdapter implements
		AutoListView.ScrollListener {
	/**
	 * Never null after construction, because a null argument is replaced by an empty list; a list
	 * passed in is kept as is, so the caller's later changes to it show up here.
	 */
	private List<T> items;

	@LayoutRes
	private int layoutResId;
	private int firstVisibleItem;
	private int visibleItemCount;
	private int lastVisibleItem;
	/**
	 * Counts onScrollToTop calls made from onScrolled while the first row is visible; it is never
	 * reset.
	 */
	private int topLoadCount = 0;
	/**
	 * True while the list is touch-scrolled or flung, false once it is idle; it is public so row
	 * binding can skip heavy work during scrolling.
	 */
	public boolean scrolling = false;
	/**
	 * Set by onScrolled when the last row is visible, cleared by onScrollStateChange when
	 * scrolling stops.
	 */
	private boolean loadingMore;

	private Boolean extraFlag = false;

	public BaseListAdapter(List<T> items, @LayoutRes int layoutResId) {
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<>();
		}
		this.layoutResId = layoutResId;
	}

	/**
	 * Same as the two-argument constructor, except that it also stores showEdit in extraFlag.
	 */
	public BaseListAdapter(List<T> items, @LayoutRes int layoutResId,
			Boolean showEdit) {
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<>();
		}
		this.layoutResId = layoutResId;
		this.extraFlag = showEdit;
	}

	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * 方法名 getLoadingMore
	 * 方法描述 是否去加载更多
	 * 返回值 boolean
	 */
	public boolean getLoadingMore() {
		return loadingMore;
	}

	/**
	 * 方法名 setLoadingMore
	 * 方法描述 设置去加载更多
	 * 返回值 void
	 */
	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	public void setLastVisibleItem(int lastVisibleItem) {
		this.lastVisibleItem = lastVisibleItem;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		// The position doubles as the id, so ids do not stay with items when the list changes.
		return i;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(layoutResId,
					parent, false);
			viewHolder = new ViewHolder(view);
			// The holder is kept in the tag so that a recycled row reuses its cached child lookups
			// instead of searching again.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Null items skip convert, so a recycled row keeps whatever the previous item bound into
		// it.
		if (items.get(position) != null) {
			convert(viewHolder, items.get(position), position, view);
		}
		return view;
	}

	/**
	 * ListView滑动状态
	 *
	 * @param view
	 *            　ListView
	 */
	@Override
	public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {
			this.setFirstVisibleItem(firstVisibleItem);
			this.visibleItemCount = visibleItemCount;
			// This is one past the last visible index: first 3 with 5 visible gives 8.
			this.setLastVisibleItem(firstVisibleItem + visibleItemCount);

			// onScrolled can fire repeatedly while the top row is visible, so the count caps the
			// calls from this path at five.
			if (firstVisibleItem == 0 && topLoadCount < 5) {
				onScrollToTop();
				topLoadCount++;
			}

            // For example, first 15 + visible 5 == total 20 sets the flag, while an empty list
            // (total 0) never does.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
                setLoadingMore(true);
			}
		} catch (Exception e) {
            e.printStackTrace();
		}

	}

	/**
	 * ListView滑动状态改变时被调用
	 *
	 * @param view
	 *            ListView
	 */
	@Override
	public void onScrollStateChange(AbsListView view, int scrollState) {
		if (getLoadingMore() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 滑动到底部，并且松手
			setLoadingMore(false);
		}
		// On this path onScrollToTop runs on every idle state, whatever the position, and does not
		// count toward the cap of five.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			onScrollToTop();
		}

		// 图片滑动控制
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 空闲状态 加载
			this.scrolling = false;
			// ImageLoader is a shared singleton, so pausing and resuming here affects all image
			// loading in the app, not only this list.
			ImageLoader.getInstance().resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			this.scrolling = true;
			ImageLoader.getInstance().pause();// 滑动过程中不加载
			break;
		}
	}

    /**
     * 滑动到顶部或停止滑动时被调用
     */
    public void onScrollToTop() {
    }

	/**
	 * Called by getView for each non-null item with the row's holder, the item, its position and
	 * the row view.
	 */
	public abstract void convert(final ViewHolder holder, final T model,
			final int position, View item);

	/**
	 * 图片
	 */
    public void loadImage(ImageView imageview, String imagePath) {
        // Uses the same post-photo options and listener as ViewHolder.setImageUrl, but with no
        // fallback image on exceptions.
        ImageLoader.getInstance().displayImage(imagePath, imageview, ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
    }
}
