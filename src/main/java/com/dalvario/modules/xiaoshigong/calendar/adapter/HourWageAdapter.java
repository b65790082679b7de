/*
 * Binds each HourWage in the list to one row of the select_hour_wage_item layout, showing its
 * hourly salary and its remark.
 */
package com.dalvario.modules.xiaoshigong.calendar.adapter;

import com.dalvario.modules.xiaoshigong.SetSalary.model.HourWage;
import com.dalvario.widget.srecyclerview.BaseRecyclerAdapter;
import com.dalvario.widget.srecyclerview.RecyclerViewHolder;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * 展示薪资adapter
 */

public class HourWageAdapter extends BaseRecyclerAdapter<HourWage> {
    public HourWageAdapter(List<HourWage> listDatas) {
        super(listDatas, R.layout.select_hour_wage_item);
    }

    @Override
    public void convert(RecyclerViewHolder viewHolder, HourWage listData, int position) {
        // The salary is shown as the raw value followed by the per-hour unit suffix, with no
        // number formatting.
        viewHolder.setText(R.id.tv_wages, listData.getHour_salary() + "元/小时");
        viewHolder.setText(R.id.tv_name, listData.getRemark());
    }
}
