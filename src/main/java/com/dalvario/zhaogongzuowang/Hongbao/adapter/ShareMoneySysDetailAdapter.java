/*
 * Binds ShareMoneySysDetail entries into the same hongbao_detial_item layout as
 * ShareMoneyDetailAdapter, but uses its views differently. The day view holds the date, the center
 * view the money in 元, and the title view typeCn. The time and content views are always hidden.
 */
package com.dalvario.zhaogongzuowang.Hongbao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareMoneySysDetail;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class ShareMoneySysDetailAdapter extends BaseListAdapter<ShareMoneySysDetail> {
	private Context context;

	public ShareMoneySysDetailAdapter(List<ShareMoneySysDetail> data, Context context) {
		super(data, R.layout.hongbao_detial_item, true);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder viewHolder, ShareMoneySysDetail entity,
			int position, View convertView) {
		// When createTime is longer than 11 characters, its first 11 characters go in the day
		// view. Otherwise the day view is hidden, so a reused row does not show the previous
		// entry's date.
		if (!TextUtils.isEmpty(entity.createTime)
				&& entity.createTime.length() > 11) {
			viewHolder.setText(R.id.hongbao_detial_day,
					entity.createTime.substring(0, 11));
			viewHolder.setVisibility(R.id.hongbao_detial_day, View.VISIBLE);
		} else {
			viewHolder.setVisibility(R.id.hongbao_detial_day, View.GONE);
		}
		viewHolder.setText(R.id.detail_item_center, "" + entity.money + "元")
				.setText(R.id.hongbao_detial_title, entity.typeCn);
		// These two views are hidden every time because the shared layout only fills them for
		// ShareMoneyDetailAdapter's rows.
		viewHolder.setVisibility(R.id.hongbao_detial_time, View.GONE);
		viewHolder.setVisibility(R.id.hongbao_detial_content, View.GONE);
	}

}
