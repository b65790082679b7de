/*
 * Holds a list of strings for an adapter and answers count, item and id queries from it. Both
 * constructors start from an empty ArrayList and replace it only when non-empty input is given.
 * This way getCount is 0 rather than failing on null.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类描述：列表显示基础类
 */

public class StringListAdapter extends BaseAdapter {
    /**
     * Stays the empty ArrayList when a constructor gets null or no elements.
     */
    protected List<String> items = new ArrayList<String>();
    protected Context context;
    protected LayoutInflater inflater;

    public StringListAdapter(Context context, List<String> items) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (items != null && items.size() > 0)
            this.items = items;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the strings array, so add or remove on items
     * fails for lists built here.
     */
    public StringListAdapter(Context context, String... strings) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (strings != null && strings.length > 0)
            this.items = Arrays.asList(strings);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
