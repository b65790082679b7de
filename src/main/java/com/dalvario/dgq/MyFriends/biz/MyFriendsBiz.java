/*
 * Loads the friend, follow and fan lists into a MyFriendsView, and helps find the list and
 * empty-state widgets in a layout. Each loader turns the caller's page into a request page through
 * the view, and on a refresh it clears the caller's users list. It then parses the response with
 * that list handed in and passes the result to the view together with the load result and end
 * mark. The friend list also reads follower and following counts from "extraInfo" and can show
 * offline cache data. Failures report an end mark of -1 and an error message and leave the list as
 * it was.
 */
package com.dalvario.dgq.MyFriends.biz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.MyFriends.view.MyFriendsView;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.enums.ALVActionType;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的好友业务逻辑
 * 
 */
public class MyFriendsBiz extends CustomBaseBiz<MyFriendsView> {

    /**
     * The view is kept as the inherited data field, which every callback reaches as
     * MyFriendsBiz.this.data.
     */
    public MyFriendsBiz(MyFriendsView data) {
        super(data);
    }

    /**
     * 加载好友列表
     * 
     * @param actionType
     *            是否是刷新数据
     * @param page
     */
    public void loadFriends(final ALVActionType actionType, final int page, final List<UidInfo> users) {
		// The view maps the page number to the value the request expects, so the page used here
		// may differ from the one passed in.
		AsyncRequestClient
				.request(ApiRequests.getFriendList(data.getPage(page)), new CacheAwareCallback() {
					@Override
					public void onNetworkCache(int statusCode, String msg, Object data) {
					}

					// Offline cache clears users on refresh and shows users and counts, but
					// does not report an end mark or load result.
					@Override
					public void onOfflineCache(int statusCode, String msg, Object data) {
						// The shared list is emptied only when refreshing; on load-more the parsed
						// results build on the pages already held.
						if (actionType == ALVActionType.onRefresh) {
							users.clear();
						}
						List<UidInfo> usersTemp = JsonUtils.parseResultList(data, UidInfo.class,
								users);
						MyFriendsBiz.this.data.showUsers(usersTemp, page);
						JSONObject extraInfo = JsonUtils.getJsonObject(data, "extraInfo");
						// Counts default to 0. optInt also gives 0 when a key is missing, so a
						// missing block or key shows zero rather than failing.
						int friends = 0;
						int fans = 0;
						int follow = 0;
						if (extraInfo != null) {
							fans = extraInfo.optInt("fans");
							friends = extraInfo.optInt("friends");
							follow = extraInfo.optInt("follow");
						}
						// The arguments go in the order friends, fans, follow into the view's
						// parameters, which are named friends, follows and friendFlag.
						MyFriendsBiz.this.data.showCounts(friends, fans, follow);
					}

					@Override
					public void onSuccess(int statusCode, String msg, Object data) {
						if (actionType == ALVActionType.onRefresh) {
							users.clear();
						}
						List<UidInfo> usersTemp = JsonUtils.parseResultList(data, UidInfo.class,
								users);						
						MyFriendsBiz.this.data.showUsers(usersTemp, page);
						JSONObject extraInfo = JsonUtils.getJsonObject(data, "extraInfo");
						int friends = 0;
						int fans = 0;
						int follow = 0;
						if (extraInfo != null) {
							fans = extraInfo.optInt("fans");
							friends = extraInfo.optInt("friends");
							follow = extraInfo.optInt("follow");
						}
						MyFriendsBiz.this.data.showCounts(friends, fans, follow);
						// Unlike the offline cache path, a live response also updates the end mark
						// and the list's load state.
						MyFriendsBiz.this.data.showEndMark(page);
						int endMark = JsonUtils.getEndMark(data);
						MyFriendsBiz.this.data.showLoadResult(true, endMark, page);
					}

					@Override
					public void onFailure(int statusCode, String msg, Object data) {
						// -1 stands in for the end mark because a failed request has none; users
						// is not cleared, so earlier pages stay on screen.
						MyFriendsBiz.this.data.showLoadResult(false, -1, page);
						MyFriendsBiz.this.data.showError(msg);
					}
				});
    }
	/**
	 * 加载关注列表
	 *
	 * @param actionType
	 *            是否是刷新数据
	 * @param page
	 */
	public void loadFans(final ALVActionType actionType, final int page, final List<UidInfo> users) {
		// Requests the follow list. Here the load result is reported before the users are shown,
		// which is the reverse of loadFriends, and no counts are read.
		AsyncRequestClient.request(ApiRequests.getFollowList(data.getPage(page)), new ResultListener() {
			@Override
			public void onSuccess(int statusCode, String msg, Object data) {
				if (actionType == ALVActionType.onRefresh) {
					users.clear();
				}
				int endMark = JsonUtils.getEndMark(data);
				MyFriendsBiz.this.data.showLoadResult(true, endMark, page);
				List<UidInfo> usersTemp = JsonUtils.parseResultList(data, UidInfo.class, users);
				MyFriendsBiz.this.data.showEndMark(page);
				MyFriendsBiz.this.data.showUsers(usersTemp, page);
			}

			@Override
			public void onFailure(int statusCode, String msg, Object data) {
				MyFriendsBiz.this.data.showLoadResult(false, -1, page);
				MyFriendsBiz.this.data.showError(msg);
			}
		});
	}
	/**
	 * 加载粉丝列表
	 *
	 * @param actionType
	 *            是否是刷新数据
	 * @param page
	 */
	public void loadFollows(final ALVActionType actionType, final int page, final List<UidInfo> users) {
		// Requests the fans list with the same flow as loadFans: clear on refresh, report the load
		// result, then show the users.
		AsyncRequestClient.request(ApiRequests.getFansList(data.getPage(page)), new ResultListener() {
			@Override
			public void onSuccess(int statusCode, String msg, Object data) {
				if (actionType == ALVActionType.onRefresh) {
					users.clear();
				}
				int endMark = JsonUtils.getEndMark(data);
				MyFriendsBiz.this.data.showLoadResult(true, endMark, page);
				List<UidInfo> usersTemp = JsonUtils.parseResultList(data, UidInfo.class, users);
				MyFriendsBiz.this.data.showEndMark(page);
				MyFriendsBiz.this.data.showUsers(usersTemp, page);
			}

			@Override
			public void onFailure(int statusCode, String msg, Object data) {
				MyFriendsBiz.this.data.showLoadResult(false, -1, page);
				MyFriendsBiz.this.data.showError(msg);
			}
		});
	}

    /**
     * 查找ListView
     */
    public AutoListView findListView(View v) {
        // The cast assumes the layout declares this id as an AutoListView; any other view type
        // would throw ClassCastException.
        return (AutoListView) v.findViewById(R.id.alv_myfriends_list);
    }

    /**
     * Looks up the container shown when there are no users, along with its description text below.
     */
    public LinearLayout findEmptyLayout(View v) {
        return (LinearLayout) v.findViewById(R.id.ll_not_value);
    }

    public TextView findEmptyDesc(View v) {
        return (TextView) v.findViewById(R.id.tv_not_value_desc);
    }

}
