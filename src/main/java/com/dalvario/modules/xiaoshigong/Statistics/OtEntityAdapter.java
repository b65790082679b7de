/*
 * Fills each list row with one overtime entry: its hourly wage, its hours worked, and the money
 * earned, which is computed as wage times hours.
 */
package com.dalvario.modules.xiaoshigong.Statistics;

import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.NumberUtil;

import java.util.List;

public class OtEntityAdapter extends BaseListAdapter<OtEntity> {

	public OtEntityAdapter(List<OtEntity> mDatas, int itemRes) {
		super(mDatas, itemRes);
	}

	@Override
	public void convert(ViewHolder helper, OtEntity item, int position, View convertView) {
		// Null entries are skipped, and that row's views are left unset.
		if (item != null) {
			try {
				// The product is turned into a string and parsed back to a double before
				// formatting; for example, wage 20 and 3 hours give "60", then 60.0.
				String totalMoney = NumberUtil.formatDecimal(Double.valueOf(Double.parseDouble(String.valueOf(item.getHourly_wage() * item.getWork_Hour()))));
				helper.setText(R.id.tv_money, item.getHourly_wage() + "元/小时")
						.setText(R.id.tv_data, NumberUtil.formatDecimal(Double.valueOf(Double.parseDouble(String.valueOf(item.getWork_Hour())))) + "小时")
						.setText(R.id.tv_main_money, "¥" + totalMoney);
			} catch (NumberFormatException e) {
				// Parse failures are logged and swallowed, so one bad entry does not stop the list
				// from drawing; any texts set before the failure stay.
				e.printStackTrace();
			}
		}
	}

}
