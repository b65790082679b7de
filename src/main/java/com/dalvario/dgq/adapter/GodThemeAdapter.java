/*
 * Shows theme strings in a list: convert writes each string into the row's tv_god_theme_item_theme
 * text view, and the list and row layout id go straight to BaseListAdapter.
 */
package com.dalvario.dgq.adapter;

import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * The items are plain strings, so no entity fields are read.
 */
public class GodThemeAdapter extends BaseListAdapter<String> {
    public GodThemeAdapter(List<String> dataList, int layoutId) {
        super(dataList, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, String item, int position,
                        View convertView) {
        helper.setText(R.id.tv_god_theme_item_theme, item);
    }
}
