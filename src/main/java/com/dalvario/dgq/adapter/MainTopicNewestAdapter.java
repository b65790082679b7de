/*
 * Binds each row of a followable topic list and wires two taps per row. The follow button's look
 * comes from the topic's mark field, where 1 means followed. Tapping the row body records the
 * topic as read in the local store, refreshes the list and opens the post list screen with the
 * topic's fields as extras. Tapping the follow area sends a logged-out user to the login screen.
 * For a user who is logged in, it sets mark and sends a subscription request through attendTopic,
 * whose callbacks write mark back onto the same list item. Because convert restyles from mark on
 * every refresh, that field is the state shared by rendering, the click handlers and the network
 * callbacks.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

import java.util.List;

/**
 * 圈子-最新话题-adpapter
 *
 */
public class MainTopicNewestAdapter extends BaseListAdapter<JjbTolkInfo> {
	private Context context;
	/** 存放圈子数据 */
	private List<JjbTolkInfo> topics;
	private int currentMark;

	/**
	 * Keeps the caller's list as topics, so items changed there or in the callbacks show after the
	 * next refresh; the adapter itself is registered as the list view's scroll listener.
	 */
	public MainTopicNewestAdapter(Context context, AutoListView listView,
                                  List<JjbTolkInfo> list, int layoutId) {
		super(list, layoutId);
		this.context = context;
		topics = list;
		this.listView = listView;
		listView.set_OnScrollListener(this);
		readHistory = LocalDbManager.getInstance(context);
	}

	@Override
	public void convert(ViewHolder holder, final JjbTolkInfo topic,
			final int position, View convertView) {
		ImageView iv_message_icon = (ImageView) holder.findView(R.id.iv_message_icon);
		LinearLayout messageLinear = (LinearLayout) holder.findView(R.id.message_linear);
		FrameLayout fl_message = (FrameLayout) holder.findView(R.id.fl_message);
		LinearLayout ll_topic_compile = (LinearLayout) holder.findView(R.id.ll_topic_compile);
		TextView tv_topic_compile = (TextView) holder.findView(R.id.tv_topic_compile);
		// The divider above a row is hidden only on the first row, so the list does not open with
		// a line.
		if (position == 0) {
			holder.setVisibility(R.id.v_topic_line, View.GONE);
		} else {
			holder.setVisibility(R.id.v_topic_line, View.VISIBLE);
		}
		currentMark = topic.mark;
		// Only mark 1 gets the gray followed style; any other value, including 0, shows the
		// coloured follow button.
		if (currentMark == 1) {
			holder.setText(R.id.tv_topic_compile, "已关注")
					.setBackgroundResource(R.id.ll_topic_compile,
							R.drawable.dgq_attention_gray_shape)
					.setTextColor(R.id.tv_topic_compile,
							Color.parseColor("#BBBBBB"));
		} else {
			holder.setText(R.id.tv_topic_compile, "关注")
					.setBackgroundResource(R.id.ll_topic_compile,
							R.drawable.dgq_attention_green_shape)
					.setTextColor(R.id.tv_topic_compile,
							Color.parseColor("#046FDB"));
		}




		fl_message.setVisibility(View.GONE);

		String imgUrl = topic.fullIcon;
		if (imgUrl != null && !imgUrl.equals("")) {
			String s = imgUrl.substring(0, imgUrl.lastIndexOf("."))
					+ "_"
					+ imgUrl.substring(imgUrl.lastIndexOf("."), imgUrl.length());
		}
		iv_message_icon.setTag(topic.fullIcon);
		if (topic.Ttype == 1) {
			holder.setVisibility(R.id.btn_music, View.VISIBLE);
		} else {
			holder.setVisibility(R.id.btn_music, View.GONE);
		}
		// A fresh listener is made on each bind so a recycled row view acts on the topic it now
		// shows, not on an earlier one.
		ll_topic_compile.setOnClickListener(new myClick(holder, topic));
		messageLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				// The read mark is stored and the list refreshed before the detail screen starts.
				readHistory.markTopicRead(
						topic.tid);
				notifyDataSetChanged();
				Intent intent = new Intent();
				intent.setClass(context, PostListActivity.class);
				intent.putExtra("tid", topic.tid);
				intent.putExtra("towntalk", topic.towntalk);
				intent.putExtra("datetime",
						DateUtil.formatSecondsAsDate(topic.adddate));
				intent.putExtra("desc", topic.desc);
				// Reads users unchecked, so every topic reaching this tap needs a non-null users
				// object.
				intent.putExtra("author", topic.users.nickname);
				intent.putExtra("sex", topic.users.sex);
				intent.putExtra("avatar", topic.users.fullAvatar);
				intent.putExtra("posttype", topic.Ttype);
				context.startActivity(intent);
			}
		});
		// Titles longer than 13 characters are cut to the first 12 plus "..."; a 14-character
		// title shows 12 characters and the ellipsis, while a 13-character one stays whole.
		holder.setText(
				R.id.message_title,
				topic.towntalk.length() <= 13 ? topic.towntalk : topic.towntalk
						.substring(0, 12) + "...")
				.setText(R.id.message_number, topic.desc)
				.setImageUrl(R.id.iv_message_icon,topic.fullIcon);

	}

	/** 最近点击的条目位置 */
	int selectedPosition = -1;
	AutoListView listView;
    LocalDbManager readHistory;
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/** 关注话题 */
	private void attendTopic(final JjbTolkInfo topic) {
		// Success confirms mark as 1, and failure puts it back to 0 with a toast. Both refresh the
		// list so convert redraws the button from the final mark.
		AsyncRequestClient.request(ApiRequests.addTownTalkSubscription(topic.tid), new ResultListener() {

			@Override
			public void onSuccess(int statusCode, String message, Object data) {
				topic.mark = 1;
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, String message, Object data) {
				topic.mark = 0;
				notifyDataSetChanged();
				Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Bound to one row's holder and topic; only the follow area's id is handled, and other ids
	 * fall through to default.
	 */
	class myClick implements View.OnClickListener {
		ViewHolder holder;
		private JjbTolkInfo topic;

		public myClick(ViewHolder holder, JjbTolkInfo topic) {
			this.holder = holder;
			this.topic = topic;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_topic_compile:
				// Following needs a session; without one the tap only opens the login screen.
				if (BaseApp.userSession.loggedIn) {
					if (topic.mark == 0) {
						// The mark is set before the request, whose failure (at once when offline)
						// resets it, and the row is restyled at once. A second tap before the reply
						// then only shows the "already followed" toast and sends no duplicate request.
						topic.mark = 1;
						attendTopic(topic);
						holder.setVisibility(R.id.ll_topic_compile,
								View.VISIBLE)
								.setText(R.id.tv_topic_compile, "已关注")
								.setBackgroundResource(
										R.id.ll_topic_compile,
										R.drawable.dgq_attention_gray_shape)
								.setTextColor(R.id.tv_topic_compile,
										Color.parseColor("#BBBBBB"));
						notifyDataSetChanged();
					} else {
						BaseApp.showToast("你已关注该圈子");
					}
				} else {
					Intent intent = new Intent(context, Loging_Activity.class);
					context.startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	}
}
