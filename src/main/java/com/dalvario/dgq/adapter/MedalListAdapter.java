package com.dalvario.dgq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.entity.MedalData;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * The medal grid of the medal centre: an earned medal (type 1) shows its icon, one not yet earned
 * (type 0) its second, greyed icon when it has one.
 */
public class MedalListAdapter extends BaseListAdapter<MedalData> {
    private final int type;

    public MedalListAdapter(Context context, List<MedalData> dataList, int layoutId, int uid, int type) {
        super(dataList, layoutId);
        this.type = type;
    }

    @Override
    public void convert(ViewHolder helper, MedalData item, int position, View convertView) {
        String icon = type == 0 && !TextUtils.isEmpty(item.icon2) ? item.icon2 : item.icon;
        loadImage((ImageView) helper.findView(R.id.iv_medal_icon), icon);
        helper.setText(R.id.tv_medal_name, item.medalName);
    }
}
