/*
 * Binds a list of DedAdd deduction rows to list items built from jjb_my_ot_sum_two_sub_item. Rows
 * whose item code is 14 or 15 show an hourly rate and an hour count and compute their amount from
 * them. Every other row shows only its stored item_value. Both kinds show the amount with a
 * leading minus sign.
 */
package com.dalvario.zhaogongzuowang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.NumberUtil;
import com.dalvario.zhaogongzuowang.entity.DedAdd;

import java.util.List;

/**
 * 扣款统计数据的Adapter
 *
 */
public class DedAddAdapter extends BaseAdapter {

	private Context context;
	private List<DedAdd> items;

	public DedAddAdapter(Context context, List<DedAdd> items) {
		super();
		this.context = context;
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when no recycled view is offered; the holder is attached as a tag so a
		// reused view can get it back.
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.jjb_my_ot_sum_two_sub_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The six views are looked up again on every call, for new and recycled rows alike.
		holder.tv_ot_sum_two_sub_item_txt = (TextView) convertView
				.findViewById(R.id.tv_ot_sum_two_sub_item_txt);
		holder.tv_ot_sum_two_sub_item_value = (TextView) convertView
				.findViewById(R.id.tv_ot_sum_two_sub_item_value);

		holder.tv_my_ot_sum_two_sub_item_yuan_day_values = (TextView) convertView
				.findViewById(R.id.tv_my_ot_sum_two_sub_item_yuan_day_values);
		holder.tv_my_ot_sum_two_sub_item_yuan_day_txt = (TextView) convertView
				.findViewById(R.id.tv_my_ot_sum_two_sub_item_yuan_day_txt);
		holder.tv_ot_sum_two_sub_item_day_txt = (TextView) convertView
				.findViewById(R.id.tv_ot_sum_two_sub_item_day_txt);
		holder.tv_ot_sum_two_sub_item_day_values = (TextView) convertView
				.findViewById(R.id.tv_ot_sum_two_sub_item_day_values);

		// Both branches set the visibility of all four rate and hour views, so a recycled row
		// never keeps the layout of the row it showed before.
		if (items.get(position).item == 14 || items.get(position).item == 15) {
			holder.tv_my_ot_sum_two_sub_item_yuan_day_values
					.setVisibility(View.VISIBLE);
			holder.tv_my_ot_sum_two_sub_item_yuan_day_txt
					.setVisibility(View.VISIBLE);
			holder.tv_my_ot_sum_two_sub_item_yuan_day_txt.setText("元/时");

			holder.tv_ot_sum_two_sub_item_day_txt.setVisibility(View.VISIBLE);
			holder.tv_ot_sum_two_sub_item_day_txt.setText("时");

			holder.tv_ot_sum_two_sub_item_day_values.setVisibility(View.VISIBLE);

			// Null or empty inputs are written back into the DedAdd itself, so the list model
			// changes as a side effect and later calls see "0" and "0.0".
			if (items.get(position).mins == null || items.get(position).mins.equalsIgnoreCase("")) {
				items.get(position).mins = "0";
			}
			if (items.get(position).yuan_hour == null || items.get(position).yuan_hour.equalsIgnoreCase("")) {
				items.get(position).yuan_hour = "0.0";
			}
			holder.tv_my_ot_sum_two_sub_item_yuan_day_values.setText(NumberUtil
					.formatTwoDecimals((items.get(position).yuan_hour)));

			// mins holds minutes; for example "90" gives 90 / 60 = 1.5 hours. A non-numeric string
			// makes Float.parseFloat throw NumberFormatException.
			float hours = NumberUtil.roundToTwoDecimals(Float.parseFloat(items
					.get(position).mins) / 60);
			holder.tv_ot_sum_two_sub_item_day_values.setText(hours + "");


			// The amount is the rounded hours times the hourly rate, then rounded again by
			// NumberUtil: 1.5 hours at "20" gives 30.0, shown as -30.0.
			String sum = hours * Float.parseFloat(items.get(position).yuan_hour) + "";
			sum = NumberUtil.roundToTwoDecimals(Float.parseFloat(sum)) + "";

			holder.tv_ot_sum_two_sub_item_value.setText("-" + sum);
		} else {
			holder.tv_ot_sum_two_sub_item_value.setText("-"
					+ items.get(position).item_value);
			holder.tv_my_ot_sum_two_sub_item_yuan_day_values
					.setVisibility(View.GONE);
			holder.tv_my_ot_sum_two_sub_item_yuan_day_txt
					.setVisibility(View.GONE);
			holder.tv_ot_sum_two_sub_item_day_txt.setVisibility(View.GONE);
			holder.tv_ot_sum_two_sub_item_day_values.setVisibility(View.GONE);
		}

		holder.tv_ot_sum_two_sub_item_txt.setText(items.get(position).item_name);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_ot_sum_two_sub_item_txt;
		TextView tv_ot_sum_two_sub_item_value;

		TextView tv_my_ot_sum_two_sub_item_yuan_day_values;
		TextView tv_my_ot_sum_two_sub_item_yuan_day_txt;
		TextView tv_ot_sum_two_sub_item_day_txt;
		TextView tv_ot_sum_two_sub_item_day_values;

	}

}
