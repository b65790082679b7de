/*
 * Binds each UidInfo to a friend row, filling in the avatar, gender, nickname, rank, role icon and
 * signature. In mode 2 the row's action icon acts as a follow button. A click on an unfollowed
 * user other than the signed-in one goes through followUser. That method hides the icon behind a
 * progress bar while the follow request runs, then restores it. On success it marks the user as
 * followed, hands the user to the activity and redraws the list.
 */
package com.dalvario.dgq.MyFriends.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.MyFriends.MyFriendsActivity;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.helper.RoleIconHelper;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.base.NoDoubleClickListener;

import java.util.List;

/**
 * 好友列表适配器
 * 
 */
public class MyFriendsAdapter extends BaseListAdapter<UidInfo> {

	/**
	 * Only the value 2 is checked, and it turns the action icon into a follow button; any other
	 * value shows a plain navigation arrow.
	 */
	private int mode;
	/**
	 * May be null; it is read only after a successful follow in mode 2, and is guarded there.
	 */
	private MyFriendsActivity activity;

	public MyFriendsAdapter(List list, int mode, MyFriendsActivity activity) {
		super(list, R.layout.dgq_friends_item);
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void convert(ViewHolder holder, final UidInfo user, final int position, View view) {
		//控件
		ImageView headView = (ImageView) holder.findView(R.id.iv_myfriends_users_head); // 头像
		ImageView sexView = (ImageView) holder.findView(R.id.iv_myfriends_users_sex); // 性别
		final ImageView actionView = (ImageView) holder.findView(R.id.iv_myfriends_users_commt); // 加关注或查看
		final ProgressBar progressBar = (ProgressBar) holder.findView(R.id.pb_attention_my);
		TextView feelingView = (TextView) holder.findView(R.id.tv_myfriends_head_user_feeling);//个性签名

		// 性别
		AvatarDefaults.setSexIcon(sexView, user.sex);

		// An empty or null avatar URL falls back to the bundled default image instead of making a
		// load request.
		if(TextUtils.isEmpty(user.fullAvatar))
		{
			headView.setImageResource(R.drawable.post_head_defult);
		}
		else
		{
			loadImage(headView, user.fullAvatar);
		}
        // 关注按钮的显示
		if (mode == 2) {
			// A status of 0 is treated as not followed yet; a successful follow in followUser sets
			// it to 2, so the row switches to the arrow when it is rebound.
			if (user.status == 0) {
				// The signed-in user's own row gets no icon, so no one can follow themselves.
				if(user.uid!= BaseApp.userSession.uid)
				{
					actionView.setImageResource(R.drawable.add_attention);
				}
				else
				{
					actionView.setImageDrawable(null);
				}
			} else {
				actionView.setImageResource(R.drawable.right_navigation);
			}

			// The handler is attached in mode 2 whatever the status is, but a click goes to
			// followUser only for an unfollowed user other than the signed-in one.
			actionView.setOnClickListener(new NoDoubleClickListener() {
				@Override
				protected void onSingleClick(View v) {
					if (user.status != 0 || user.uid == BaseApp.userSession.uid) {
						return;
					}
					AnalyticsUtil.trackElementClick("我的好友-关注按钮", actionView);
					followUser(actionView, progressBar, user);
				}
			});
		} else {
            actionView.setImageResource(R.drawable.right_navigation);
		}
		// Visibility is set in both branches, so a row reused for another user never keeps an
		// earlier user's signature state.
		if(TextUtils.isEmpty(user.signature)){
			feelingView.setVisibility(View.GONE);
		}else{
			feelingView.setVisibility(View.VISIBLE);
            feelingView.setText(user.signature);
		}
		holder.setText(R.id.tv_myfriends_users_nickname, user.nickname);
		RankGroup clickImage = (RankGroup) holder.findView(R.id.rg_myfriends_users_rank);
		clickImage.setRank(user.rank);

        // 设置认证信息
		ImageView roleView = (ImageView) holder.findView(R.id.iv_user_id);
        RoleIconHelper.setRoleIcon(user.role, roleView);
	}

	/**
	 * 关注该用户
	 */
	private void followUser(final ImageView actionView, final ProgressBar progressBar
                ,final UidInfo user) {
		// The icon is hidden while the request runs, so it cannot be clicked again until a
		// callback has restored it.
		progressBar.setVisibility(View.VISIBLE);
		actionView.setVisibility(View.GONE);

		AsyncRequestClient.request(ApiRequests.addFollow(user.uid), new ResultListener() {
			@Override
			public void onSuccess(int code, String msg, Object result) {
				progressBar.setVisibility(View.GONE);
				actionView.setVisibility(View.VISIBLE);
				actionView.setImageResource(R.drawable.right_navigation);
				// Besides the status check in the click handler, clicks on this view are turned
				// off once the follow succeeds.
				actionView.setClickable(false);
				// The shared UidInfo is changed in place, so the next bind of this position,
				// brought on by notifyDataSetChanged below, shows it as followed.
				user.isFollow = 1;
				user.status = 2;
				Toast toast = Toast.makeText(BaseApp.getInstance(), "关注成功", Toast.LENGTH_SHORT);
				toast.show();
				// 关注过后加入关注列表
				if (mode == 2 && activity!=null) {
					activity.addUser(user);
				}
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(int code, String msg, Object result) {
				progressBar.setVisibility(View.GONE);
				actionView.setVisibility(View.VISIBLE);
				// Status stays 0, so the button keeps working and the user can try the follow
				// again.
				actionView.setImageResource(R.drawable.add_attention);
				user.isFollow = 0;

				Toast toast = Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});

	}
}
