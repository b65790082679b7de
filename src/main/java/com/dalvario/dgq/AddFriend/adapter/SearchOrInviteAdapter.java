/*
 * Binds a list of SearchOrInviteInfo entries to list rows that show avatar, nickname, signature,
 * rank and sex icon, and lets the user open a profile or switch follow state. getView reuses rows
 * through a ViewHolder kept as the view's tag, fills them through bindExtras, and attaches one
 * ItemOnClickListener per row to the avatar, the follow button and the row body. A follow tap
 * flips isFollow on the main thread at once, then followUser or unfollowUser sends the request and
 * sets the final value in its callback before calling notifyDataSetChanged. The adapter's type
 * decides which id names the user: fid for contacts, uid for fellow or colleague.
 */
package com.dalvario.dgq.AddFriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.AddFriend.model.SearchOrInviteInfo;
import com.dalvario.dgq.entity.enums.SearchAndInviteType;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.util.FollowButtonStyle;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 功能/用途：查找和邀请好友列表，可关注或取消关注
 */

public class SearchOrInviteAdapter extends BaseAdapter {


	long timestamp = 0;// 时间戳
	/**
	 * Together with recentCount, this shows the recent-contacts header on the first row, and only
	 * when it is 1 and recentCount is above zero.
	 */
	int recentType = 0;
	int recentCount;
	private Context context;
	private LayoutInflater inflater;
	private RequestSender helper;// 请求发送工具
	/**
	 * Fixed at construction and handed to every click listener, where it picks fid or uid as the
	 * user id.
	 */
	SearchAndInviteType type;
	private List<SearchOrInviteInfo> infos;

	public SearchOrInviteAdapter(Context context, List<SearchOrInviteInfo> isempty,SearchAndInviteType type) {
		this.context = context;
		// The caller's list is kept by reference, so entries it adds or removes show up after
		// notifyDataSetChanged.
		this.infos = isempty;
		helper = new RequestSender(context);
		this.inflater = LayoutInflater.from(context);
		this.type = type;
	}

	public void setRecentType(int recentType) {
		this.recentType = recentType;
	}

	public void setRecentCount(int recentCount) {
		this.recentCount = recentCount;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return infos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int pos) {
		// Only contacts entries are split by tag: -2 gives 0, 2 gives 1, -1 gives 2 and 1 gives 3.
		// Any other tag, and every non-contacts entry, falls to 0. All rows inflate the same
		// layout, so the type only keeps recycled rows within the same tag group.
		if (infos.get(pos).getSearchAndInviteType() == SearchAndInviteType.contacts) {
			switch (infos.get(pos).getTag()) {
			case -2:
				return 0;
			case 2:
				return 1;
			case -1:
				return 2;
			case 1:
				return 3;
			}
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, 0 to 3; returning 4 or more there would
		// break ListView's recycling.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Child views are looked up once per inflated row and cached in the holder, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.dgq_include_search_item, null);

			holder.listLayout = (LinearLayout) convertView.findViewById(R.id.ll_list_layout);
			holder.recentContactsLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_friends_recent_contacts);

			holder.titleView = (TextView) convertView.findViewById(R.id.tv_dgq_include_search_item_title);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_dgq_include_search_item);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_dgq_include_search_item_avatar);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_dgq_include_search_item_nickname);
			holder.typeNameLayout = (LinearLayout) convertView.findViewById(R.id.ll_earch_item_type_name);
			holder.rankGroup = (RankGroup) convertView.findViewById(R.id.rank_group);
			holder.typeNameView = (TextView) convertView.findViewById(R.id.tv_dgq_include_search_item_type_name);
			holder.attentionView = (ImageView) convertView.findViewById(R.id.iv_dgq_include_search_item_attention);
			holder.sexView = (ImageView) convertView.findViewById(R.id.iv_dgq_include_search_item_sex);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_attention_townsman);
			holder.admIcon = (ImageView) convertView.findViewById(R.id.iv_adm_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row keeps its old visibility, so both branches set it. Example: recentType 1
		// and recentCount 3 show the header at position 0 and hide it at position 1.
		if (recentType == 1 && recentCount > 0 && position == 0) {
			holder.recentContactsLayout.setVisibility(View.VISIBLE);
		} else {
			holder.recentContactsLayout.setVisibility(View.GONE);
		}

		if (infos.size() > 0) {
			final SearchOrInviteInfo searchOrInviteInfo = infos.get(position);

			int sex = searchOrInviteInfo.getSex();
			String avatar = searchOrInviteInfo.getAvatar();
			int rank = searchOrInviteInfo.getRank();
			String nickname = searchOrInviteInfo.getNickname();
			String typeName = searchOrInviteInfo.getSignature();

			// A null or empty signature hides the whole type-name block. Otherwise the layout and
			// the text are both shown again, since a recycled row may have hidden them.
			if (TextUtils.isEmpty(typeName)) {
				holder.typeNameLayout.setVisibility(View.GONE);
			} else {
				holder.typeNameLayout.setVisibility(View.VISIBLE);
				holder.typeNameView.setVisibility(View.VISIBLE);
				holder.typeNameView.setText(typeName);
			}

			holder.nicknameView.setText(nickname);

			holder.titleView.setVisibility(View.GONE);

			holder.avatarView.setTag(avatar);
			

			bindExtras(holder, rank, avatar, sex, searchOrInviteInfo);

			//设置监听
			ItemOnClickListener listener = new ItemOnClickListener(searchOrInviteInfo, holder, position,type);
			// A new listener is built on every bind, so it holds this row's entry and replaces the
			// one a recycled row carried for an earlier entry.
			holder.attentionView.setOnClickListener(listener);
			holder.avatarView.setOnClickListener(listener);
			holder.itemLayout.setOnClickListener(listener);
		} else {
			holder.listLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Starts the profile screen with the given id plus the entry's nickname, avatar, sex and rank
	 * as extras; the caller decides whether that id is fid or uid.
	 */
	private void openProfile(SearchOrInviteInfo info, final int uid) {
		Intent intent = new Intent();
		intent.setClass(context, PersionalCenterActivity.class);
		intent.putExtra("author", info.getNickname());// 昵称
		intent.putExtra("uid", uid);
		intent.putExtra("avatar", info.getAvatar());// 头像
		intent.putExtra("sex", info.getSex());// 性别
		intent.putExtra("rank", info.getRank());// 排名
		context.startActivity(intent);
	}


	/**
	 * The click handler has already set isFollow to 1. Success keeps it, failure puts it back to
	 * 0, and both hide the spinner and redraw the list so the button matches. A blacklist message
	 * from the server becomes a toast.
	 */
	private void followUser(final SearchOrInviteInfo info, final int uid, final ViewHolder holder) {
		AsyncRequestClient.request(ApiRequests.addFollow(uid), new ResultListener() {
			
			@Override
			public void onSuccess(int status, String message, Object data) {
				info.setIsFollow(1);//主线程修改数据
				holder.progressBar.setVisibility(View.GONE);
				SearchOrInviteAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int status, String message, Object data) {
				info.setIsFollow(0);//主线程修改数据
				holder.progressBar.setVisibility(View.GONE);
				if (message.equals("你已经被加入黑名单!")) {
					BaseApp.showToast("你已被TA加入黑名单!");
				}
				SearchOrInviteAdapter.this.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Mirror of followUser: success keeps isFollow at 0, failure puts it back to 1.
	 */
	private void unfollowUser(final SearchOrInviteInfo info, final int uid, final ViewHolder holder) {
		AsyncRequestClient.request(ApiRequests.cancelFollow(uid), new ResultListener() {
			
			@Override
			public void onSuccess(int status, String message, Object data) {
				holder.progressBar.setVisibility(View.GONE);
				info.setIsFollow(0);//主线程修改数据
				SearchOrInviteAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int status, String message, Object data) {
				info.setIsFollow(1);//主线程修改数据
				holder.progressBar.setVisibility(View.GONE);
				SearchOrInviteAdapter.this.notifyDataSetChanged();
			}
		});
	}

/**
 * Resets row state a recycled view may carry: the spinner is hidden, the follow button is shown
 * with a background chosen by isFollow, the avatar is loaded from this URL with sex-dependent
 * loader options, and the sex icon is set.
 */
private void bindExtras(ViewHolder holder, int rank, String avatarUrl, int sex, SearchOrInviteInfo info) {
	holder.rankGroup.setRank(rank);
	
	holder.progressBar.setVisibility(View.GONE);
	holder.attentionView.setVisibility(View.VISIBLE);
	holder.attentionView.setBackgroundResource(FollowButtonStyle.getBackgroundRes(info.getIsFollow()));
	
	if (holder.avatarView != null) {
		ImageLoader.getInstance().displayImage(
				avatarUrl,
				holder.avatarView,
				ImageLoaderHelper.getResourceConfig(sex).getOptions(),
				ImageLoaderHelper.getResourceConfig(sex).getListener());
	}
	
	AvatarDefaults.setSexIcon(holder.sexView, sex);
}


    /**
     * One instance per bound row; it tells the avatar, the row body and the follow button apart by
     * view id.
     */
    class ItemOnClickListener implements View.OnClickListener{

		SearchOrInviteInfo info = new SearchOrInviteInfo();
		ViewHolder holder;
		int position;
		SearchAndInviteType type;
		ItemOnClickListener(SearchOrInviteInfo info,ViewHolder holder,int position,SearchAndInviteType type) {
			this.info = info;
			this.holder = holder;
			this.position = position;
			this.type = type;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_dgq_include_search_item:
			case R.id.iv_dgq_include_search_item_avatar:
				// Contacts entries open by fid, fellow and colleague entries by uid. Any other
				// type makes the tap do nothing.
				if(type.equals(SearchAndInviteType.contacts)){
					openProfile(info, info.getFid());
				}else if(type.equals(SearchAndInviteType.fellow) || type.equals(SearchAndInviteType.colleague)){
					openProfile(info, info.getUid());
				}
				
				break;
			case R.id.iv_dgq_include_search_item_attention:
				AnalyticsUtil.trackElementClick("关注-查找和邀请好友-关注", holder.attentionView);
				// The spinner is shown before the request, and the request's callback hides it.
				holder.progressBar.setVisibility(View.VISIBLE);
				if(type.equals(SearchAndInviteType.contacts)){
					// Example: isFollow 0 becomes 1 at once and the button takes the followed
					// style; if the request then fails, followUser sets it back to 0 and redraws.
					// Values other than 0 or 1 send no request.
					if (info.getIsFollow() == 0) {
						info.setIsFollow(1);//主线程修改数据
						followUser(info, info.getFid(), holder);
					} else if (info.getIsFollow() == 1) {
						info.setIsFollow(0);//主线程修改数据
						unfollowUser(info, info.getFid(), holder);
					}
				}else if(type.equals(SearchAndInviteType.fellow)||type.equals(SearchAndInviteType.colleague)){
					if (info.getIsFollow() == 0) {
						info.setIsFollow(1);//主线程修改数据
						followUser(info, info.getUid(), holder);
					} else if (info.getIsFollow() == 1) {
						info.setIsFollow(0);//主线程修改数据
						unfollowUser(info, info.getUid(), holder);
					}
				}
				
				// Restyles the button from the value just set, without waiting for the request's
				// callback and notifyDataSetChanged.
				holder.attentionView.setBackgroundResource(FollowButtonStyle.getBackgroundRes(info.getIsFollow()));
				break;
			default:
				break;
			}
		}

    }
    
	/**
	 * 功能/用途：缓存列表项控件，优化listview
	 * 
	 */
	private static class ViewHolder {
		LinearLayout recentContactsLayout;
		LinearLayout listLayout;
		TextView titleView;
		LinearLayout typeNameLayout;
		RelativeLayout itemLayout;
		ImageView avatarView;
		TextView nicknameView;
		public RankGroup rankGroup;// 显示排名
		TextView typeNameView;
		ImageView attentionView;
		ImageView sexView;
		ProgressBar progressBar;
		ImageView admIcon;
	}

}
