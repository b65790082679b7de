/*
 * Lists bond records in rows that show a one-based index, the holder's name, ID number, investment
 * mode, face value in 元 and term in months. An agreement button on each row opens that record's
 * agreement URL through an ACTION_VIEW intent. Rows are recycled through a holder kept in the
 * view's tag.
 */
package com.dalvario.modules.licai.Main.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalvario.modules.licai.Main.Model.ZqShowEntity;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * Description: 债券显示适配器
 */
public class ZqShowAdapter extends BaseAdapter {
	Context context;
	List<ZqShowEntity> zqList;
	public ZqShowAdapter(Context context, List<ZqShowEntity> zqList){
		this.context = context;
		this.zqList = zqList;
	}
	@Override
	public int getCount() {
		return zqList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return zqList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZqViewHolder holder;
		if(convertView==null){
			holder = new ZqViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.zq_show_item, parent, false);
			// 名称
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_zq_bName);
			// 证件号码
			holder.idCardView = (TextView) convertView
					.findViewById(R.id.tv_zq_bIdCard);
			//投资模式
			holder.useToView = (TextView) convertView
					.findViewById(R.id.tv_zq_useTo);
			//债券面值
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.tv_zq_bMoney);
			//期限
			holder.backLimitView = (TextView) convertView
					.findViewById(R.id.tv_zq_backLimit);
			//协议
			holder.agreementButton = (Button)convertView
					.findViewById(R.id.btn_zq_xieyi);
			// Used for the row's sequence number rather than any field of the entity.
			holder.idView = (TextView) convertView
					.findViewById(R.id.tv_zq_id);
			convertView.setTag(holder);
		}else{
			holder = (ZqViewHolder) convertView.getTag();
		}
		final ZqShowEntity entity = zqList.get(position);
		
		// The index is one-based. Java adds before it concatenates, so position 0 becomes 0+1 = 1
		// and then "1".
		holder.idView.setText(position + 1 + "");
		holder.nameView.setText(entity.bName);
		holder.idCardView.setText(entity.bIdCard);
		holder.useToView.setText(entity.useTo);
		// The units are appended as text: a bMoney of 5000 shows as "5000元", and a backLimit of 12
		// shows as "12个月".
		holder.moneyView.setText(entity.bMoney + "元");
		holder.backLimitView.setText(entity.backLimit + "个月");
		// A new listener is set on every bind and captures this row's entity, so a recycled button
		// opens the agreement of the row it currently shows.
		holder.agreementButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The URL is parsed as given and handed to whatever app handles ACTION_VIEW for
				// it.
				intent.setData(Uri.parse(entity.agreementUrl));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ZqViewHolder {
		public TextView nameView;
		public TextView idCardView;
		public TextView useToView;
		public TextView moneyView;
		public TextView backLimitView;
		public Button agreementButton;
		public TextView idView;
	}
}
