/*
 * Binds each HuaTi topic in a list to the more-topics item layout, filling in its image, its title
 * and its participant count.
 */
package com.dalvario.dgq.Topic.adapter;

import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.main.model.HuaTi;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class HuaTiMoreAdapter extends BaseListAdapter<HuaTi> {
    public HuaTiMoreAdapter(List<HuaTi> mData) {
        super(mData, R.layout.huati_more_item_layout, true);
    }

    @Override
    public void convert(ViewHolder holder, HuaTi s, int position, View convertView) {
        // The count line is the amount number followed by a fixed suffix, so an amount of 12 shows
        // as 12 with that suffix appended.
        holder.setImageUrl(R.id.huati_iv_img,s.topicImg)
                .setText(R.id.huati_iv_title,s.topicTitle)
                .setText(R.id.huati_iv_tdesc,s.amount+"人参与");
    }
}
