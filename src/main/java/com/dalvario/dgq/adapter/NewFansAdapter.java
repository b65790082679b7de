/*
 * Renders new-follower rows from the nested users object of each NewFans item: avatar, sex icon,
 * top mark, nickname and the follow time. Tapping the avatar opens that follower's personal
 * center. t.users must be non-null, since every field read goes through it.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.entity.NewFans;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.helper.TopMarkHelper;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class NewFansAdapter extends BaseListAdapter<NewFans> {

	private Context context;
	private AutoListView listView;
	private List<NewFans> items2;
	@SuppressWarnings("unused")
	public NewFansAdapter(Context context,  List<NewFans> users, int res,
			AutoListView listView) {
		super( users, res);
		this.context = context;
		this.items2 = users;
		this.listView = listView;
	}
	@Override
	public void convert(ViewHolder holder, NewFans t, int position, View convertView) {
		ImageView avtarImage = (ImageView) holder.findView(R.id.iv_myfriends_users_head);
		LinearLayout rl_Topmark = holder.findView(R.id.ll_hong_background);
		TextView tv_ranking = holder.findView(R.id.tv_myfriends_ranking);
		ImageView iv_topmark = holder.findView(R.id.iv_hong_image);


		String url = t.users.fullAvatar;
		int sex = t.users.sex;
		avtarImage.setTag(url);

		//Top系统
		TopMarkHelper.showTopMark(context,rl_Topmark,iv_topmark,t.users.topMark);

		// The sex image is set twice in one chain; setImageResource runs last, so the icon shown
		// comes from AvatarDefaults.getSexIcon.
		holder.setImageUrlByType(R.id.iv_myfriends_users_head, url,sex)
		.setImageBitmapRes(R.id.iv_myfriends_users_sex, sex, 0)
		.setImageResource(R.id.iv_myfriends_users_sex, AvatarDefaults.getSexIcon(sex));

		holder.setVisibility(R.id.iv_myfriends_users_sex, View.VISIBLE);//性别
		holder.setVisibility(R.id.tv_myfriends_users_inc, View.VISIBLE);
		// The signature text view is reused here to show when the follow happened, formatted from
		// t.datetime in seconds.
		holder.setText(R.id.tv_myfriends_head_user_feeling, DateUtil.formatSecondsAsDate(t.datetime));
		holder.setText(R.id.tv_myfriends_users_nickname, t.users.nickname);
		// A new listener is made on each bind so it captures this row's item; a recycled view is
		// rebound with its new item.
		avtarImage.setOnClickListener(new View.OnClickListener() {//点击头像
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, PersionalCenterActivity.class);
				intent.putExtra("author", t.users.nickname);
				intent.putExtra("uid", t.users.uid);
				intent.putExtra("avatar", t.users.fullAvatar);
				intent.putExtra("sex", t.users.sex);
				intent.putExtra("rank", t.users.rank);
				context.startActivity(intent);
			}
		});
	}
}
