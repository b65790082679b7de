/*
 * Binds overtime summary rows to list items built from jjb_my_ot_sum_one_item, each with a
 * multiplier label, hours, amount, hourly rate and an icon. When the list is empty it still
 * reports three rows and fills them with fixed placeholder labels and zero values. Otherwise each
 * StatisticsRecordData supplies the texts, and its ot_type_id picks the amount colour and the
 * icon.
 */
package com.dalvario.zhaogongzuowang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.entity.StatisticsRecordData;

import java.util.List;

public class StatisticsAdapter extends BaseAdapter {

	private Context context;
	private List<StatisticsRecordData> statistics;

	public StatisticsAdapter(Context context, List<StatisticsRecordData> statistics) {
		super();
		this.context = context;
		this.statistics = statistics;
	}

	@Override
	public int getCount() {
		// Zero data gives three placeholder rows; getItem must not be used for them, since it
		// reads from the empty list.
		if (statistics.size() == 0) {
			return 3;
		}else {
			return statistics.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return statistics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and reused later through the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.jjb_my_ot_sum_one_item,
					null);
			holder = new ViewHolder();
			holder.sum_type = (TextView) convertView.findViewById(R.id.tv_sum_type);
			holder.sum_hours = (TextView) convertView.findViewById(R.id.tv_sum_hours);
			holder.sum_money = (TextView) convertView.findViewById(R.id.tv_sum_money);
			holder.hour_money = (TextView) convertView
					.findViewById(R.id.tv_hour_money);
			holder.icon = (ImageView) convertView.findViewById(R.id.mon_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (statistics.size() == 0) {
			if (position == 0) {
				holder.sum_type.setText("1.5");
				holder.sum_money.setTextColor(Color.parseColor("#0061d7"));
				holder.icon.setBackgroundResource(R.drawable.money_1);
			} else if (position == 1) {
				// The second placeholder label depends on BaseApp.dbMode: 1 gives "1.5", 0 gives
				// "2.0", and any other value leaves the text the recycled view already had.
				if (BaseApp.dbMode == 1) {
					holder.sum_type.setText("1.5");
				} else if (BaseApp.dbMode == 0) {
					holder.sum_type.setText("2.0");
				}
				holder.sum_money.setTextColor(Color.parseColor("#ffaf2c"));
				holder.icon.setBackgroundResource(R.drawable.money_2);
			} else if (position == 2) {
				holder.sum_type.setText("3.0");
				holder.sum_money.setTextColor(Color.parseColor("#f15b40"));
				holder.icon.setBackgroundResource(R.drawable.money_3);
			}
			holder.sum_hours.setText("0小时");
			holder.sum_money.setText("0");
			holder.hour_money.setText("0元/小时");
		} else {
			StatisticsRecordData sumOtDataTwo = statistics.get(position);
			int otTypeID = sumOtDataTwo.getOt_type_id();
			// Type ids 1, 2 and 3 map to the same colours and icons as placeholder positions 0, 1
			// and 2; any other id leaves whatever colour and icon the recycled view last had.
			switch (otTypeID) {
				case 1:
					holder.sum_money.setTextColor(Color.parseColor("#0061d7"));
					holder.icon.setBackgroundResource(R.drawable.money_1);
					break;
				case 2:
					holder.sum_money.setTextColor(Color.parseColor("#ffaf2c"));
					holder.icon.setBackgroundResource(R.drawable.money_2);
					break;
				case 3:
					holder.sum_money.setTextColor(Color.parseColor("#f15b40"));
					holder.icon.setBackgroundResource(R.drawable.money_3);
					break;
				default:
					break;
			}
			// Each getter used here must return a non-null value, since toString is called on it
			// directly.
			holder.sum_type.setText(sumOtDataTwo.getSumType().toString());
			// 小时
			holder.sum_hours.setText(sumOtDataTwo.getSumHours().toString()
					+ "小时");
			// 金额
			holder.sum_money.setText(sumOtDataTwo.getSumMoney().toString());
			holder.hour_money.setText(sumOtDataTwo.getHourMoney().toString()
					+ "元/小时");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView sum_type;
		TextView sum_hours;
		TextView sum_money;
		TextView hour_money;
		ImageView icon;
	}

}
