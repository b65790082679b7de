/*
 * Binds a list of MyBBinEntity records to list rows, with one freshly inflated row per getView
 * call. Each row shows the issue date and a status. Its colours, wording and end marker are chosen
 * from receiveStatus and, for status 1, from the entity's isTakeOut flag. getView copies that flag
 * into the takeOut field before branching, so the field holds the flag of the most recently bound
 * row.
 */
package com.dalvario.modules.licai.NewsOrder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.modules.licai.NewsOrder.Model.MyBBinEntity;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class NewsOrderAdapter extends BaseAdapter {
	private Context context;
	private List<MyBBinEntity> entities;
	/**
	 * Shared across getView calls and overwritten for each bound row; it only carries the flag
	 * from one line to the next within a single call.
	 */
	private boolean takeOut;

	public NewsOrderAdapter(Context context, List<MyBBinEntity> entity) {
		this.context = context;
		this.entities = entity;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they follow the list's order rather than identifying the
		// records.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new item view is inflated on every call; recycled views are not reused
		if (true) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.activity_my_bbin_adapter, null);
			holder.financeGoldText = (TextView) contentView
					.findViewById(R.id.tv_bbin_financegold);
			holder.listLayout = (RelativeLayout) contentView
					.findViewById(R.id.rl_neworder_list);
			holder.statusText = (TextView) contentView
					.findViewById(R.id.tv_bbin_statue);
			holder.controlText = (TextView) contentView
					.findViewById(R.id.tv_bbin_control);
			holder.createTimeText = (TextView) contentView
					.findViewById(R.id.tv_bbin_createTime);
			holder.endImage = (ImageView) contentView
					.findViewById(R.id.iv_bbin_theEnd);
			// Attaching the holder as the view's tag is what the tag lookup in the else branch
			// reads back.
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// An empty list hides the row's container instead of binding data.
		if (entities.size()>0) {
			MyBBinEntity entity = entities.get(position);
			holder.listLayout.setVisibility(View.VISIBLE);
			if(entity!=null){
				takeOut = entity.isTakeOut;
				// Keeps only the text before the first space, so a date followed by a time shows
				// just the date. An all-space value splits into an empty array, which the length
				// check skips.
				String[] createTimeArray = entity.createTime.split(" ");
				if(createTimeArray!=null&&createTimeArray.length>0){
					holder.createTimeText.setText("发放日期:"+createTimeArray[0]);
				}
				// Status 1 with isTakeOut true renders the same grey ended state as statuses 2 and
				// 3. With isTakeOut false it shows the orange-red earning state and hides the end
				// image. Any other status leaves colours, texts and image as the inflated layout
				// defines them.
				if(entity.receiveStatus==1){
					if(takeOut){
						holder.financeGoldText.setTextColor(Color.parseColor("#999999"));
						holder.statusText.setTextColor(Color.parseColor("#999999"));
						holder.controlText.setTextColor(Color.parseColor("#999999"));
						holder.statusText.setText("已结束");
						holder.controlText.setText("“新人专享”您的理财金投资已结束，收益已结算");
						holder.endImage.setVisibility(View.VISIBLE);
					}else{
						holder.financeGoldText.setTextColor(Color.parseColor("#FF4823"));
						holder.statusText.setTextColor(Color.parseColor("#FF4823"));
						holder.controlText.setTextColor(Color.parseColor("#444444"));
						holder.statusText.setText("收益中");
						holder.controlText.setText("“新人专享”您的理财金正在收益中,1天后进行结算");
						holder.endImage.setVisibility(View.GONE);
					}
				}else if(entity.receiveStatus==2){
					holder.financeGoldText.setTextColor(Color.parseColor("#999999"));
					holder.statusText.setTextColor(Color.parseColor("#999999"));
					holder.controlText.setTextColor(Color.parseColor("#999999"));
					holder.statusText.setText("已结束");
					holder.controlText.setText("“新人专享”您的理财金投资已结束，收益已结算");
					holder.endImage.setVisibility(View.VISIBLE);
				}else if(entity.receiveStatus==3){
					holder.financeGoldText.setTextColor(Color.parseColor("#999999"));
					holder.statusText.setTextColor(Color.parseColor("#999999"));
					holder.controlText.setTextColor(Color.parseColor("#999999"));
					holder.statusText.setText("已结束");
					holder.controlText.setText("“新人专享”您的理财金投资已结束，收益已结算");
					holder.endImage.setVisibility(View.VISIBLE);
				}
			}
		}else {
			holder.listLayout.setVisibility(View.GONE);
		}
		return contentView;
	}

	/**
	 * Caches the six child views found once per inflation, so the binding code reaches them
	 * without further findViewById calls.
	 */
	private class ViewHolder {
		public TextView financeGoldText;
		public RelativeLayout listLayout;
		public TextView statusText;
		public TextView controlText;
		public TextView createTimeText;
		public ImageView endImage;
	}
}
