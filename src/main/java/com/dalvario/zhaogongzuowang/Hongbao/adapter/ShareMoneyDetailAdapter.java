/*
 * Fills the hongbao_detial_item row with one ShareMoneyDetail: the mobile number, two amounts
 * followed by 元, a tips line and an optional time. ShareMoneySysDetailAdapter uses the same layout
 * with different fields.
 */
package com.dalvario.zhaogongzuowang.Hongbao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareMoneyDetail;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class ShareMoneyDetailAdapter extends BaseListAdapter<ShareMoneyDetail> {
	private Context context;

	public ShareMoneyDetailAdapter(List<ShareMoneyDetail> data, Context context) {
		super(data, R.layout.hongbao_detial_item, true);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder viewHolder, ShareMoneyDetail entity,
			int position, View convertView) {
		// The empty-string prefix turns the numeric totals into text; total1 goes to the center
		// view and total2 to the title view.
		viewHolder.setText(R.id.hongbao_detial_day, entity.mobile)
				.setText(R.id.detail_item_center, "" + entity.total1 + "元")
				.setText(R.id.hongbao_detial_title, "" + entity.total2 + "元")
				.setText(R.id.hongbao_detial_content, entity.total2tips);
		// The time view is shown only when createTime is longer than 11 characters, and then it
		// shows the first 11. For yyyy-MM-dd HH:mm:ss text, that is the date plus the following
		// space. The else branch hides the view so a reused row shows no old time.
		if (!TextUtils.isEmpty(entity.createTime)
				&& entity.createTime.length() > 11) {
			viewHolder.setVisibility(R.id.hongbao_detial_time, View.VISIBLE);
			viewHolder.setText(R.id.hongbao_detial_time,
					entity.createTime.substring(0, 11));
		} else {
			viewHolder.setVisibility(R.id.hongbao_detial_time, View.GONE);
		}
	}

}
