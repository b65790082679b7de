/*
 * Fills each row's title text from one theme entry; the row layout is fixed by the constructor, so
 * callers pass only the data list.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.entity.NymphOrGodThemeData;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * One row per nymph/god theme, showing its title.
 */
public class NymphGodThemeAdapter extends BaseListAdapter<NymphOrGodThemeData> {
    public NymphGodThemeAdapter(Context context, List<NymphOrGodThemeData> dataList) {
        super(dataList, R.layout.dgq_nymph_god_theme_item);
    }

    @Override
    public void convert(ViewHolder helper, NymphOrGodThemeData item, int position, View convertView) {
        helper.setText(R.id.tv_god_theme_item_theme, item.title);
    }
}
