/*
 * A generic list adapter base. It wraps a caller-owned List and one item layout id. getView asks
 * ViewHolder for a holder for the row, hands it and the row's item to the subclass's bindView, and
 * returns the holder's view. The list is held by reference, so a subclass or caller that changes
 * it must notify the adapter itself.
 */
package com.dalvario.dgq.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter基类<br>
 * 使用方法：写一个继承类，在bindView()方法中将数据与视图绑定
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> items;
	protected final int layoutId;

	public BaseListAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row uses the single layoutId, and the holder decides whether convertView can be
		// reused.
		ViewHolder holder = createHolder(position, convertView, parent);
		bindView(holder, getItem(position));
		return holder.getConvertView();
	}

	private ViewHolder createHolder(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				layoutId, position);
		return holder;
	}

	public abstract void bindView(ViewHolder holder, T obj);
}
