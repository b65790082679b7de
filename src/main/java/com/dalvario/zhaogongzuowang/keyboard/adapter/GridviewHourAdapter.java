/*
 * Binds each hour entry of a grid to a TextView, styles it by the entry's isSelect flag and passes
 * clicks to an OnHourSelectListener. The adapter never changes isSelect itself. A new selection
 * shows only after the entries are updated and the rows are bound again.
 */
package com.dalvario.zhaogongzuowang.keyboard.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.keyboard.model.SrGridEntity;

import java.util.List;

/**
 * Class note：小时gridview适配器
 */

public class GridviewHourAdapter extends BaseListAdapter<SrGridEntity> {

    private OnHourSelectListener hourListener;

    public GridviewHourAdapter(List<SrGridEntity> list, OnHourSelectListener hourListener) {
        super(list, R.layout.sr_hour_item);
        this.hourListener = hourListener;
    }

    @Override
    public void convert(ViewHolder helper, final SrGridEntity entity, int position, View convertView) {
        TextView textView = (TextView) helper.findView(R.id.tv_hour_item);
        textView.setText(entity.num);
        // Selected cells get the highlighted background and white text, and all others get the
        // plain background and grey text. Both branches set both properties, since a reused view
        // keeps whatever styling was set on it before.
        if (entity.isSelect) {
            textView.setBackgroundResource(R.drawable.sr_hour_item_tv_bg_select);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            textView.setBackgroundResource(R.drawable.sr_hour_item_tv_bg);
            textView.setTextColor(Color.parseColor("#85888b"));
        }
        // A new listener is attached on every bind so the click carries this row's entity even
        // when the view is reused. Clicks do nothing if the listener is null.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hourListener != null) {
                    hourListener.onHourSelected(entity);
                }
            }
        });
    }


    public interface OnHourSelectListener {
        void onHourSelected(SrGridEntity obj);
    }
}
