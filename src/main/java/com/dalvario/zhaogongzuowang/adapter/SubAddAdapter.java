/*
 * Binds a list of SubAdd supplement rows to list items built from jjb_my_ot_sum_two_sub_item. Rows
 * whose item code is 1, 2, 3 or 2298 show a day count and a daily rate, and their amount is days
 * times rate. Other rows show only item_value. Amounts here carry no minus sign, unlike in the
 * deduction adapter.
 */
package com.dalvario.zhaogongzuowang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.NumberUtil;
import com.dalvario.zhaogongzuowang.entity.SubAdd;

import java.util.List;

/**	
 * 补提统计数据的Adapter
 *
 */
public class SubAddAdapter extends BaseAdapter {

	private Context context;
	private List<SubAdd> items;

	public SubAddAdapter(Context context, List<SubAdd> items) {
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
		// A new row gets an empty holder; its fields are filled just below on every call, for new
		// and recycled rows alike.
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.jjb_my_ot_sum_two_sub_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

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

		// Both branches set the visibility of all four day and rate views, so a recycled row does
		// not keep the previous row's layout.
		if (items.get(position).item == 1 || items.get(position).item == 2
				|| items.get(position).item == 3
				|| items.get(position).item == 2298) {

			holder.tv_my_ot_sum_two_sub_item_yuan_day_values
					.setVisibility(View.VISIBLE);
			holder.tv_my_ot_sum_two_sub_item_yuan_day_txt
					.setVisibility(View.VISIBLE);
			holder.tv_ot_sum_two_sub_item_day_txt.setVisibility(View.VISIBLE);
			holder.tv_ot_sum_two_sub_item_day_values.setVisibility(View.VISIBLE);
			// Null or empty days and yuan_day are replaced in the SubAdd itself with "0" and
			// "0.0", which also changes the caller's list.
			if (items.get(position).days == null || items.get(position).days.equalsIgnoreCase("")) {
				items.get(position).days = "0";
			}
			if (items.get(position).yuan_day == null || items.get(position).yuan_day.equalsIgnoreCase("")) {
				items.get(position).yuan_day = "0.0";
			}
			holder.tv_my_ot_sum_two_sub_item_yuan_day_values.setText(NumberUtil
					.formatTwoDecimals((items.get(position).yuan_day)));
			// The day count is shown as the raw string, without reformatting.
			holder.tv_ot_sum_two_sub_item_day_values
					.setText(items.get(position).days);

			// Worked example: days "2.5" and yuan_day "120" give 2.5 * 120 = 300.0, shown as
			// 300.0. Non-numeric text makes Float.parseFloat throw NumberFormatException.
			float days = Float.parseFloat(items.get(position).days);
			String sum = days * Float.parseFloat(items.get(position).yuan_day)
					+ "";
			sum = NumberUtil.roundToTwoDecimals(Float.parseFloat(sum)) + "";
			holder.tv_ot_sum_two_sub_item_value.setText(sum);
		} else {
			holder.tv_ot_sum_two_sub_item_day_txt.setVisibility(View.GONE);
			holder.tv_my_ot_sum_two_sub_item_yuan_day_values
					.setVisibility(View.GONE);
			holder.tv_my_ot_sum_two_sub_item_yuan_day_txt
					.setVisibility(View.GONE);
			holder.tv_ot_sum_two_sub_item_day_values.setVisibility(View.GONE);
			// Concatenating with an empty string turns item_value into text, whatever its type.
			holder.tv_ot_sum_two_sub_item_value.setText(items.get(position).item_value+"");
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
