/*
 * Binds each HourWage in the list to a hour_wage_item row, showing its remark and its hourly
 * salary.
 */
package com.dalvario.modules.xiaoshigong.SetSalary.adapter;

import com.dalvario.modules.xiaoshigong.SetSalary.model.HourWage;
import com.dalvario.widget.srecyclerview.BaseRecyclerAdapter;
import com.dalvario.widget.srecyclerview.RecyclerViewHolder;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class HourWageAdapter extends BaseRecyclerAdapter<HourWage> {

    public HourWageAdapter(List<HourWage> dataList) {
        super(dataList, R.layout.hour_wage_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, HourWage bean, int position) {
        // The holder's setters chain; the salary is concatenated with the per-hour yuan suffix, so
        // 25 is shown as "25元/小时".
        holder.setText(R.id.tv_item_hour_desc,bean.getRemark())
                .setText(R.id.tv_item_hour_wages,bean.getHour_salary() + "元/小时");
    }
}
