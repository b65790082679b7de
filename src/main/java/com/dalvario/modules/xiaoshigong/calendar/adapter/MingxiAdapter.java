/*
 * Fills each list row from one MingxiEntity with a shortened date, weekday, hourly rate, total
 * amount, optional content and total time; the layout passed by the caller must hold all these
 * view ids.
 */
package com.dalvario.modules.xiaoshigong.calendar.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.modules.xiaoshigong.calendar.model.MingxiEntity;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * 明细
 */
public class MingxiAdapter extends BaseListAdapter<MingxiEntity> {
    public MingxiAdapter(List<MingxiEntity> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MingxiEntity entity, int position, View view) {
        try {
            String date = entity.getDate();
            if (!TextUtils.isEmpty(date)) {
                // Drops everything up to and including the first hyphen, so a value shaped like
                // YYYY-MM-DD shows as MM-DD; with no hyphen indexOf gives -1 and the whole string
                // is kept.
                holder.setText(R.id.tv_date, date.substring(date.indexOf("-") + 1, date.length()));
            }
            if (TextUtils.isEmpty(entity.getContent())) {
                holder.setVisibility(R.id.tv_content, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_content, View.VISIBLE);
            }
            holder
                    .setText(R.id.tv_week, entity.getWeek())
                    .setText(R.id.tv_hour_money, entity.getMoney_hour() + "元/小时")
                    .setText(R.id.tv_money_all, entity.getMoney_all() + "元")
                    .setText(R.id.tv_content, entity.getContent())
                    .setText(R.id.tv_alltime, entity.getTime_all());
        } catch (Exception e) {
            // Any failure while binding is only printed, leaving the row with whatever was set
            // before it.
            e.printStackTrace();
        }
    }
}
