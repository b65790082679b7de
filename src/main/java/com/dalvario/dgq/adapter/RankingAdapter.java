/*
 * Binds one ranking row per RankDatas entry through the base list adapter's convert callback and
 * handles follow and avatar taps. The first three positions show a medal image and later ones a
 * text rank, while a follow control reflects each entry's isFollow flag. One listener per row
 * serves both taps: it requires login, then either sends a follow request or opens the user's
 * personal center. followUser updates isFollow from the response and calls notifyDataSetChanged so
 * the rebound row matches the flag.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.entity.RankDatas;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

import java.util.List;

/**
 * 等级Adapter
 *
 */
public class RankingAdapter extends BaseListAdapter<RankDatas> {

	private Context context;
	private RequestSender helper;
	private List<RankDatas> rankList;
	/**
	 * Placeholder passed to setImageUrlByType; it stays 0 until setDefaultIcon is called.
	 */
	int defaultIcon=0;
	AutoListView listView;
	public RankingAdapter(Context context, List<RankDatas> rankList, int layoutId,AutoListView listView) {
		super(rankList, layoutId);
		this.context = context;
		this.rankList = rankList;
		this.listView = listView;
		this.helper = new RequestSender(context);
	}
	
	public void setDefaultIcon(int defaultIcon) {
		this.defaultIcon = defaultIcon;
	}
	
	@Override
	public void convert(ViewHolder holder, final RankDatas datas, final int position, View convertView) {

		RoundImageView realIconView = (RoundImageView) holder.findView(R.id.iv_rank_icon);
		LinearLayout addAttentionLayout=(LinearLayout) holder.findView(R.id.ll_rank_add_attention);
		// Positions 0 to 2 show a medal image and hide the number; later ones show position + 1 as
		// text, so position 3 reads "4".
		if (position<3) {
			holder.setVisibility(R.id.iv_rank_nmb, View.VISIBLE).setVisibility(R.id.tv_rank_nmb, View.GONE);
		}else{
			holder.setVisibility(R.id.iv_rank_nmb, View.GONE).setVisibility(R.id.tv_rank_nmb, View.VISIBLE);
		}
		if (position==0) {
			holder.setBackgroundResource(R.id.iv_rank_nmb, R.drawable.ranking_top1);
		}else if (position==1) {
			holder.setBackgroundResource(R.id.iv_rank_nmb, R.drawable.ranking_top2);
		}else if (position==2) {
			holder.setBackgroundResource(R.id.iv_rank_nmb, R.drawable.ranking_top3);
		}else if (position>=3) {
			holder.setText(R.id.tv_rank_nmb, ((position+1)+""));
		}
		// The avatar URL is kept as the icon view's tag.
		realIconView.setTag(rankList.get(position).users.fullAvatar);
		holder.setImageUrlByType(R.id.iv_rank_icon, datas.users.fullAvatar, defaultIcon);
		// Nicknames of up to 8 characters show whole; longer ones are cut to their first 8
		// characters plus "...", so a 10-character name shows 8 of them. The nickname must be
		// non-null.
		if (rankList.get(position).users.nickname.length()<9) {
			holder.setText(R.id.tv_rank_name, datas.users.nickname);
		}else{
			holder.setText(R.id.tv_rank_name, datas.users.nickname.substring(0, 8)+"...");
		}
		holder.setText(R.id.tv_rank_integral, "积分："+datas.jf);
		// The user whose users.uid is 20001 gets no follow control. Every other user gets one
		// styled by isFollow: 0 shows the blue follow state, and any other value shows the gray
		// followed state.
		if (datas.users.uid!=20001) {
			if (datas.isFollow==0) {//未关注
				holder.setVisibility(R.id.ll_rank_add_attention, View.VISIBLE)
				.setBackgroundResource(R.id.ll_rank_add_attention, R.drawable.dgq_attention_green_shape)
				.setImageResource(R.id.iv_rank_add, R.drawable.add_green)
				.setTextColor(R.id.tv_rank_attention, Color.parseColor("#399cff"))
				.setText(R.id.tv_rank_attention, "关注");
			}else{//已关注
				holder.setVisibility(R.id.ll_rank_add_attention, View.VISIBLE)
				.setBackgroundResource(R.id.ll_rank_add_attention, R.drawable.dgq_attention_gray_shape)
				.setImageResource(R.id.iv_rank_add, R.drawable.attention_sccusse)
				.setTextColor(R.id.tv_rank_attention, Color.parseColor("#888888"))
				.setText(R.id.tv_rank_attention, "已关注");
			}
		}else{//隐藏
			holder.setVisibility(R.id.ll_rank_add_attention, View.GONE);
		}
		holder.setText(R.id.tv_rank_liked, "被在乎 "+datas.good)
		.setText(R.id.tv_rank_comments, "被回复 "+datas.post)
		.setText(R.id.tv_rank_select, "精选帖 "+datas.thread);
		// The same listener serves the follow control and the avatar, and onClick tells them apart
		// by view id; an exception while attaching is only logged.
		try {
			RankItemClickListener clickListener=new RankItemClickListener(datas, holder,position);
			addAttentionLayout.setOnClickListener(clickListener);
			realIconView.setOnClickListener(clickListener);
		} catch (Exception e) {
			Log.d("lxl", e.toString());
		}

	}
	/**
	 * 关注用户，并处理被对方拉黑的情况
	 * @param holder
	 * @param datas
	 */
	private void followUser(final ViewHolder holder,final RankDatas datas){
		// The progress indicator shows while the request runs, and each callback hides it.
		holder.setVisibility(R.id.pb_rank_user_compile, View.VISIBLE);
		AsyncRequestClient.request(ApiRequests.addFollow(datas.uid), new ResultListener() {
			
			@Override
			public void onSuccess(int code, String message, Object data) {
				// Only code 0 counts as followed; any other code resets isFollow to 0 and shows a
				// toast. notifyDataSetChanged then rebinds rows from the updated flag.
				switch (code) {
				case 0:// 关注成功
					datas.isFollow=1;
					holder.setVisibility(R.id.pb_rank_user_compile, View.GONE);
					holder.setVisibility(R.id.iv_rank_add, View.VISIBLE)
					.setBackgroundResource(R.id.ll_rank_add_attention, R.drawable.dgq_attention_gray_shape)
					.setImageResource(R.id.iv_rank_add, R.drawable.attention_sccusse)
					.setTextColor(R.id.tv_rank_attention, Color.parseColor("#888888"))
					.setText(R.id.tv_rank_attention, "已关注");
					break;
				default:// 关注失败
					datas.isFollow = 0;
					holder.setVisibility(R.id.iv_rank_add, View.VISIBLE)
							.setVisibility(R.id.pb_rank_user_compile, View.GONE);
					Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
					break;
				}
				notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(int code, String message, Object data) {
				// Unlike onSuccess, this path does not call notifyDataSetChanged, so the row keeps
				// its current look until its next rebind.
				datas.isFollow = 0;
				holder.setVisibility(R.id.pb_rank_user_compile, View.GONE);
				// Only this exact server message produces the blacklist toast. Other failures just
				// reset the flag and hide the indicator.
				if (message.equals("你已经被加入黑名单!")) {
					BaseApp.showToast("你已被TA加入黑名单!");
				}
			}
		});
	}

	class RankItemClickListener implements View.OnClickListener{
		/**
		 * This default object is replaced by the constructor argument.
		 */
		RankDatas datas=new RankDatas();
		ViewHolder holder;
		int position;
		
		RankItemClickListener(RankDatas datas,ViewHolder holder,int position) {
			this.datas=datas;
			this.holder=holder;
			this.position=position;
		}
		
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_rank_add_attention:// 添加关注
					// Both taps need login; without it, the login screen opens with type 0.
					if (BaseApp.isLogin()) {
						followUser(holder,datas);
					} else {// 去登录
						Intent recommendIntent = new Intent();
						recommendIntent.setClass(context, Loging_Activity.class);
						recommendIntent.putExtra("type", 0);
						context.startActivity(recommendIntent);
					}
					break;
				case R.id.iv_rank_icon:
					if (BaseApp.isLogin()) {
						// uid 20001 gets a toast instead; any other uid opens the personal center
						// with nickname, uid and avatar extras.
						if (datas.uid != 20001) {
							Intent intent = new Intent();
							intent.setClass(context,
									PersionalCenterActivity.class);
							intent.putExtra("author", datas.users.nickname);
							intent.putExtra("uid", datas.uid);
							intent.putExtra("avatar",datas.users.fullAvatar);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "不能查看匿名者中心",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(context, Loging_Activity.class);
						intent.putExtra("type", 0);
						context.startActivity(intent);
					}
					break;
					
				default:
					break;
				}
			}
		
	}
}
