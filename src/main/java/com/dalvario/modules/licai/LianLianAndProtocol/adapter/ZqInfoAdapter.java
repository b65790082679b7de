/*
 * Fills a list of loan entries, one row per ZqinfoEntity, from the zq_info_item layout. getView
 * shows a one-based row number, the entity's loan purpose, local application id, amount, yearly
 * rate, term and local customer name, adding unit suffixes to the numbers. Only the first row
 * shows the header frame and its head and foot views, so the rows read as one table under a single
 * heading.
 */
package com.dalvario.modules.licai.LianLianAndProtocol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.modules.licai.LianLianAndProtocol.model.ZqinfoEntity;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class ZqInfoAdapter extends BaseAdapter {
	private Context context;
	private List<ZqinfoEntity> entities;

	/**
	 * The list is kept as given, not copied, and must be non-null because getCount calls size on
	 * it.
	 */
	public ZqInfoAdapter(Context context,List<ZqinfoEntity> entities) {
		this.entities = entities;
		this.context = context;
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
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ZqViewHolder holder = null;
			// Each row is always inflated anew; recycled views are not reused.
			if (holder == null) {
				holder = new ZqViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						 R.layout.zq_info_item, null);
				holder.idView = (TextView)  convertView.findViewById(R.id.tv_zqinfo_id);
				holder.nameView = (TextView)  convertView.findViewById(R.id.tv_zqinfo_name);
				holder.phoneView = (TextView)  convertView.findViewById(R.id.tv_zqinfo_phone);
				holder.contractAmountView = (TextView)  convertView.findViewById(R.id.tv_zqinfo_hetongjiner);
				holder.rateView = (TextView) convertView.findViewById(R.id.tv_zqinfo_lilv);
				holder.termView = (TextView) convertView.findViewById(R.id.tv_zqinfo_qixian);
				holder.usernameView = (TextView) convertView.findViewById(R.id.tv_zqinfo_username);
				holder.headFrame = (FrameLayout) convertView.findViewById(R.id.tv_item_head);
				holder.headView = (View) convertView.findViewById(R.id.view_head);
				holder.footView = (View) convertView.findViewById(R.id.view_foot);
				convertView.setTag(holder);
			} else {
				holder = (ZqViewHolder) convertView.getTag();
			}
			ZqinfoEntity entity=entities.get(position);	
			// Visibility is set in both branches, so the result does not rest on the layout's
			// default visibility for these three views.
			if (position==0) {
				holder.headFrame.setVisibility(View.VISIBLE);
				holder.headView.setVisibility(View.VISIBLE);
				holder.footView.setVisibility(View.VISIBLE);;
			}else {
				holder.headFrame.setVisibility(View.GONE);
				holder.headView.setVisibility(View.GONE);
				holder.footView.setVisibility(View.GONE);;
			}
			// Adding an empty string turns the number into text; setText with a bare int would be
			// read as a string resource id. Position 0 shows 1, position 4 shows 5.
			holder.idView.setText((position+1) + "");
			// The loan purpose is shown followed by a tilde.
			holder.nameView.setText(entity.loanPurpose+"~");
			holder.phoneView.setText(entity.applicationIDLocal);
			// The amount gets a yuan suffix, the rate a percent sign and the term a months suffix;
			// a term of 12 shows as 12个月.
			holder.contractAmountView.setText(entity.loanAmount+"元");
			holder.rateView.setText(entity.yearlyLoanRate+"%");
			holder.termView.setText(entity.loanTerm+"个月");
			holder.usernameView.setText(entity.customerNameLocal);
		return convertView;
	}
	
	private class ZqViewHolder {
		public TextView idView, nameView,contractAmountView,rateView,termView,phoneView,usernameView;
		public FrameLayout headFrame;
		public View headView,footView;
	}
}
