/*
 * Binds wage entries to list rows, showing the formatted date, the task name and a signed money
 * amount for each entry.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.entity.WagesDetail;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * 工资详情 adapter
 */
public class WagesDetailAdapter extends BaseListAdapter<WagesDetail> {
	private List<WagesDetail> details;
	Context context;

	public WagesDetailAdapter(Context context,List<WagesDetail> details , int layoutId) {
		super(details, layoutId);
		this.context = context ;
		this.details = details;
	}

	@Override
	public void convert(ViewHolder itemHolder, WagesDetail itemValue, int babyId, View parentView) {
		TextView tv_circle_money = itemHolder.findView(R.id.tv_circle_list_item_money);
		// The addtime value is formatted by DateUtil.formatSecondsAsDate for the date text. The
		// chained call sets the task name on the same holder.
		itemHolder.setText(R.id.tv_circle_list_item_date, DateUtil.formatSecondsAsDate(itemValue.addtime)).
		setText(R.id.tv_circle_list_item_action, itemValue.taskName);
		// Positive amounts get an explicit plus, so 30 shows "+30". Negative amounts keep their
		// own minus, so -30 shows "-30". A zero amount sets no text.
		if(itemValue.money > 0){
			tv_circle_money.setText("+"+itemValue.money);
		}else if(itemValue.money < 0){
			tv_circle_money.setText(""+itemValue.money);
		}
	}
}
