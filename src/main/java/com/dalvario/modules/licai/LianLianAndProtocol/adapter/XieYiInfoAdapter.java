/*
 * Backs a list of collapsible question-and-answer rows: each row shows an entity's problemTitle in
 * a head and its problemValue in an answer section. getView fills the row, opens rows 0 and 1 by
 * default with their arrow turned 180 degrees, builds the two arrow rotations and attaches a
 * HeadClickListener bound to that row's holder and position. Tapping the head toggles the answer's
 * visibility and plays one of the adapter's shared rotations on the arrow.
 */
package com.dalvario.modules.licai.LianLianAndProtocol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.modules.licai.LianLianAndProtocol.model.PayStatusEntity;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class XieYiInfoAdapter extends BaseAdapter {
	private Context context;
	private List<PayStatusEntity> entities;
	/**
	 * Forward turns 0 to 180 degrees and reverse 180 to 0; both are replaced on every getView
	 * call, and listeners read these fields when tapped, so they run the instances the latest
	 * getView call created.
	 */
	private RotateAnimation forwardAnimation,reverseAnimation;
	
	/**
	 * The list is kept as given, not copied, and must be non-null because getCount calls size on
	 * it.
	 */
	public XieYiInfoAdapter(Context context,List<PayStatusEntity> entities) {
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
		// Ids are just positions, so they do not follow an entity if the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XieYiViewHolder holder=null;
		// Each row is always inflated anew; recycled views are not reused.
		if (holder==null) {
			holder=new XieYiViewHolder();			
			convertView = LayoutInflater.from(context).inflate(R.layout.xieyi_info_item, null);			
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_wenti_title);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_problem_right);
			holder.answerLayout = (LinearLayout) convertView.findViewById(R.id.ll_problem_anwser);
			holder.headLayout = (LinearLayout) convertView.findViewById(R.id.ll_problem_head);
			holder.valueView = (TextView) convertView.findViewById(R.id.tv_wenti_value);
			convertView.setTag(holder);
		}else {
			holder=(XieYiViewHolder) convertView.getTag();
		}
		PayStatusEntity entity=entities.get(position);
		holder.titleView.setText(entity.problemTitle);		
		holder.valueView.setText(entity.problemValue);		
		// Pivots of 0.5 relative to the view itself turn the arrow about its centre; fill-after
		// keeps the end angle once the 200 ms animation stops.
		forwardAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		forwardAnimation.setDuration(200);
		forwardAnimation.setFillAfter(true);
		// Rows 0 and 1 open expanded, and their arrow gets a fixed 180-degree view rotation
		// instead of an animation, so it shows the open state at once.
		if (position==0||position==1) {
			holder.answerLayout.setVisibility(View.VISIBLE);
			holder.arrowView.setRotation(180f);
		}else {
			holder.answerLayout.setVisibility(View.GONE);
		}
		reverseAnimation = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		holder.headLayout.setOnClickListener(new HeadClickListener(holder,position));
		return convertView;
	}
	/**
	 * Keeps the row's holder and position so onClick can toggle that exact row without looking it
	 * up.
	 */
	class HeadClickListener implements View.OnClickListener{
		XieYiViewHolder holder;int position;
		public HeadClickListener(XieYiViewHolder holder,int position) {
			this.holder = holder;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// Only the head layout registers this listener in this adapter, so taps land in the
			// head case.
			switch (v.getId()) {
			case R.id.ll_problem_head:
				if (holder.answerLayout.getVisibility()==View.VISIBLE) {
					holder.answerLayout.setVisibility(View.GONE);	
					// Rows 0 and 1 swap the animations because their arrow already carries a fixed
					// 180-degree rotation: collapsing plays 0 to 180, giving 180 + 180 = 360, the
					// same look as a closed arrow at rest.
					if (position==0||position==1) {
						holder.arrowView.startAnimation(forwardAnimation);					
					}else {
						holder.arrowView.startAnimation(reverseAnimation);
					}
				}else {  
					// Expanding rows 0 and 1 plays 180 to 0, which on top of the fixed 180 ends at
					// 180, the open look; other rows play 0 to 180.
					if (position==0||position==1) {
						holder.arrowView.startAnimation(reverseAnimation);
					}else {
						holder.arrowView.startAnimation(forwardAnimation);
					}
					holder.answerLayout.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}	
	}
	private class XieYiViewHolder{
		public TextView titleView,valueView;
		public ImageView arrowView;
		public LinearLayout answerLayout,headLayout;
	}
}
