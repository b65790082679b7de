/*
 * Renders a list of users with avatar, role icon, rank, top mark, signature, shortened nickname
 * and a follow button whose visibility and icon depend on type, pageName and the user's follow
 * status. Tapping the avatar opens the user's personal center; tapping the follow button shows a
 * progress view, changes the item's fields and icon at once, then calls follow or unfollow. Those
 * send the request asynchronously and, when it ends, hide the progress view and call
 * notifyDataSetChanged, so convert redraws every row from the UidInfo fields. Failure callbacks
 * roll those fields back, so the UidInfo objects hold the only copy of the follow state.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.view.helper.RoleIconHelper;
import com.dalvario.dgq.view.helper.TopMarkHelper;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class MyFriendsAdapter extends BaseListAdapter<UidInfo> {

	boolean isLoading;
	boolean isRefreshing;
	private Context context;
	/**
	 * Picks the button behaviour: 1 always hides it, 4 is the recommendation list where convert
	 * keeps it hidden and clicks toggle isFollow, and 2 makes a follow from status 0 end at 1
	 * instead of 2.
	 */
	private int type;
	/**
	 * Compared case-insensitively in convert whenever type is not 1, so it must be non-null then
	 * or equalsIgnoreCase throws.
	 */
	private String pageName;

	public MyFriendsAdapter(Context context,List<UidInfo> users, int res,int type, String pageName) {
		super(users, res);
		this.context = context;
		this.type = type;
		isLoading = false;
		isRefreshing = false;
		this.pageName = pageName;
	}

	@Override
	public void convert(ViewHolder holder, UidInfo data,int position, View convertView) {
		UidInfo user = data;
		//处理头像显示问题
		ImageView avtarImage = (ImageView) holder.findView(R.id.iv_myfriends_users_head);
		RankGroup rankGroup = holder.findView(R.id.rank_group);//头像显示等级的控件
		
		LinearLayout rl_Topmark = holder.findView(R.id.ll_hong_background);
        TextView tv_ranking = holder.findView(R.id.tv_myfriends_ranking);
        ImageView iv_topmark = holder.findView(R.id.iv_hong_image);
		ImageView addFollow = (ImageView)holder.findView(R.id.iv_myfriends_users_commt);
		ImageView iv_roleid = holder.findView(R.id.iv_user_id);
		ImageView iv_enter = holder.findView(R.id.iv_enter);//进入
		String url = "";
		int sex = 0;
			url =user.fullAvatar;
			sex = user.sex;
			avtarImage.setTag(url);
			//设置头像下面的角色标识 u_roleid
			RoleIconHelper.showRoleIcon(user.role, iv_roleid);
			holder.setImageUrlByType(R.id.iv_myfriends_users_head, url,sex);//加载头像
		
		holder.setImageBitmapRes(R.id.iv_myfriends_users_sex, sex, 0);
		rankGroup.setRank(user.rank);
		String content = user.signature;
		//Top系统
		TopMarkHelper.showTopMark(context,rl_Topmark,iv_topmark,user.topMark);
		// The signature line is shown only for a non-null, non-empty signature.
		if (content != null && !content.equals("")) {
			holder.setVisibility(R.id.tv_myfriends_head_user_feeling, View.VISIBLE);
		}else{
			holder.setVisibility(R.id.tv_myfriends_head_user_feeling, View.GONE);
		}
		// Nicknames longer than 8 characters are cut to their first 8 plus "...", so a
		// 10-character name shows 11 characters; a null or empty nickname writes "" so a recycled
		// row keeps no old name.
		if (!TextUtils.isEmpty(user.nickname)) {
			holder.setText(R.id.tv_myfriends_head_user_feeling, content).setText(R.id.tv_myfriends_users_nickname,user.nickname.length()<=8?user.nickname:user.nickname.substring(0,8)+"...");
		} else {
			holder.setText(R.id.tv_myfriends_head_user_feeling, content).setText(R.id.tv_myfriends_users_nickname, "");
		}
		// Type 1 and the three named pages hide the button; only the last else branch can show it.
		if(type == 1){
			holder.setVisibility(R.id.iv_myfriends_users_commt, View.GONE);
		}else if (pageName.equalsIgnoreCase("PostedAdapter")) {
			holder.setVisibility(R.id.iv_myfriends_users_commt, View.GONE);
		}else if(pageName.equalsIgnoreCase("ChannelDetailsActivity")){
			holder.setVisibility(R.id.iv_myfriends_users_commt, View.GONE);
		}else if(pageName.equalsIgnoreCase("CommentsActivity")){
			holder.setVisibility(R.id.iv_myfriends_users_commt, View.GONE);
		} else{
			holder.setVisibility(R.id.pb_attention_my, View.GONE);
			// This one fixed uid never gets a follow button.
			if(user.uid == 600000039){
				holder.setVisibility(R.id.iv_myfriends_users_commt, View.GONE);
			}else {
				// Hidden first so that a recycled row stays hidden for type 4, for a status other
				// than 0, 1 or 2, and for a status-0 row of the signed-in user.
				holder.setVisibility(R.id.iv_myfriends_users_commt, View.GONE);
				if (type == 4) {//推荐榜
					iv_enter.setVisibility(View.VISIBLE);
					holder.setVisibility(R.id.iv_myfriends_users_commt,View.GONE);
				} else {
					//关注（0还没关注、1已关注、2互相关注）
					if (user.status == 0) {
						if (user.uid != BaseApp.userSession.uid) {
							holder.setImageResource(R.id.iv_myfriends_users_commt,R.drawable.add_attention);
							holder.setVisibility(R.id.iv_myfriends_users_commt, View.VISIBLE);
						}
					} else if (user.status == 1) {
						holder.setImageResource(R.id.iv_myfriends_users_commt,R.drawable.not_attention_other);
						holder.setVisibility(R.id.iv_myfriends_users_commt, View.VISIBLE);
					} else if (user.status == 2) {
						holder.setImageResource(R.id.iv_myfriends_users_commt,R.drawable.each_attention);
						holder.setVisibility(R.id.iv_myfriends_users_commt, View.VISIBLE);
					}
				}
			}
		}
		// Both views share one listener class; onClick tells them apart by view id.
		addFollow.setOnClickListener(new ItemClickListener(user,
				position, holder, type));//关注 or 取消关注
		avtarImage.setOnClickListener(new ItemClickListener(user,position, holder, type));	
	}

	@Override
	public void onScrollToTop() {

	}

	/**
	 * On success nothing is rolled back, so the state already set by onClick stays. On failure
	 * isFollow and status are reset to 0 whatever they were, and a toast appears only when the
	 * server's description is exactly the blacklist message.
	 */
	public void follow(final UidInfo user, final ViewHolder holder) {
		AsyncRequestClient.request(ApiRequests.addFollow(user.uid),
				new ResultListener() {
					@Override
					public void onSuccess(int errorCode, String errorDesc,
							Object data) {
						holder.setVisibility(R.id.pb_attention_my, View.GONE);
						// Rerunning convert rebuilds the button icon and visibility from the
						// item's current status.
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorCode, String errorDesc,
							Object data) {
						user.isFollow = 0;
						user.status = 0;
						holder.setVisibility(R.id.pb_attention_my, View.GONE);
						if (errorDesc.equals("你已经被加入黑名单!")) {
							BaseApp.showToast("你已被TA加入黑名单!");
						}
						notifyDataSetChanged();
					}
				});
	}


	/**
	 * On failure isFollow is restored to 1 and status to its value when the request was sent.
	 */
	public void unfollow(final UidInfo user, final ViewHolder holder) {
		// Captured before the request, because onClick may set status to 0 right after this method
		// returns, while the callback runs later.
		final int previousStatus = user.status;
		AsyncRequestClient.request(ApiRequests.cancelFollow(user.uid),
				new ResultListener() {
					@Override
					public void onSuccess(int errorCode, String errorDesc,
							Object data) {
						holder.setVisibility(R.id.pb_attention_my, View.GONE);
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorCode, String errorDesc,
							Object data) {
						user.isFollow = 1;
						user.status = previousStatus;
						holder.setVisibility(R.id.pb_attention_my, View.GONE);
						notifyDataSetChanged();
					}
				});
	}

	/**
	 * Holds the row's item, holder and type as they were at bind time, so a click acts on that
	 * row's data.
	 */
	class ItemClickListener implements View.OnClickListener{
		private int position;
		private UidInfo info;
		private ViewHolder holder;
		private int type;

		public ItemClickListener(UidInfo user, int position, ViewHolder holder, int type){
			this.info = user;
			this.position = position;
			this.holder = holder;
			this.type = type;
		}
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			switch (arg0.getId()) {
			// Opens the personal center with the user's nickname, uid, avatar URL, sex and rank as
			// extras.
			case R.id.iv_myfriends_users_head://点击头像
				intent.setClass(context, PersionalCenterActivity.class);
				intent.putExtra("author", info.nickname);
				intent.putExtra("uid", info.uid);
				intent.putExtra("avatar", info.fullAvatar);
				intent.putExtra("sex", info.sex);
				intent.putExtra("rank", info.rank);
				context.startActivity(intent);
				break;
			case R.id.iv_myfriends_users_commt:
				// Progress is shown and the button hidden before the network check; the offline
				// branch below undoes this.
				holder.setVisibility(R.id.pb_attention_my, View.VISIBLE)
				.setVisibility(R.id.iv_myfriends_users_commt, View.GONE);
				if (DeviceUtil.isNetworkConnected()) {

					// Type 4 toggles on isFollow, not status: with isFollow 0 the icon becomes
					// not_attention_other, follow is sent and isFollow becomes 1; with isFollow 1
					// the reverse happens. Nothing is sent for the signed-in user's own uid.
					if (type == 4) {//只在推荐榜页面可操作
						if (info.isFollow == 0) {
							if (info.uid != BaseApp.userSession.uid) {
								holder.setImageResource(R.id.iv_myfriends_users_commt,
										R.drawable.not_attention_other);
								follow(info,
										holder);
								if (info.isFollow == 0) {
									info.isFollow = 1;
								}
							}
						} else if (info.isFollow == 1) {
							if (info.uid != BaseApp.userSession.uid) {
								holder.setImageResource(R.id.iv_myfriends_users_commt,
										R.drawable.add_attention);
								unfollow(info,
										holder);
								if (info.isFollow == 1) {
									info.isFollow = 0;
								}
							}
						}
					} else {

						//统计关注按钮点击次数
						AnalyticsUtil.trackElementClick("我的—好友—我的粉丝—关注", holder.findView(R.id.iv_myfriends_users_commt));



						// A follow from status 0 sets status 1 for type 2 and status 2 (mutual)
						// for every other type, before the request returns.
						if (info.status == 0) {
							if (info.uid != BaseApp.userSession.uid) {
								if(type ==2){
									holder.setImageResource(R.id.iv_myfriends_users_commt,R.drawable.not_attention_other);
									info.status = 1;
								}else{
									holder.setImageResource(R.id.iv_myfriends_users_commt,R.drawable.each_attention);
									info.status = 2;
								}

								follow(info,
										holder);
							}
						} else {
							holder.setImageResource(R.id.iv_myfriends_users_commt,R.drawable.add_attention);
							unfollow(info,
									holder);
							info.status = 0;
						}
					}
				}else{
					// When offline, no request is made and no field changes; the toast is shown
					// and the button comes back.
					BaseApp.showToast("当前网络不可以，请检查网络!");
					holder.setVisibility(R.id.pb_attention_my, View.GONE)
					.setVisibility(R.id.iv_myfriends_users_commt, View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}			
	}
}
