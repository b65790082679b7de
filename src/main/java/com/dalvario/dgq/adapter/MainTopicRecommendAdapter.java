/*
 * Binds topic rows for a list through a hand-written BaseAdapter with a cached view holder. A
 * topic with flag 1 is drawn as a header row that shows only a title button area. Any other topic
 * is drawn as a full row with icon, shortened title and description, new-post count, owner label
 * and music badge. The fromPage value "TopicRecommendActivity" hides the header's text and button.
 * Tapping a full row records it as read and opens the post list screen with the topic's fields.
 * The header button opens either the post list or the recommendation screen according to
 * topicType.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.TopicRecommendActivity;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.TopicDetail;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainTopicRecommendAdapter extends BaseAdapter {

	private Context context;
	private List<TopicDetail> topics;
	 LocalDbManager readHistory;
	
	private LocalDbManager topicHistory;
	
	PrefsManager imageConfig;

	/**
	 * Stores the caller's list, not a copy, so count and items follow that list after
	 * notifyDataSetChanged.
	 */
	public MainTopicRecommendAdapter(Context context, AutoListView listView,
			List<TopicDetail> list, String fromPage) {
		this.context = context;
		this.topics = list;
		this.listView = listView;
		this.fromPage = fromPage;
		readHistory = LocalDbManager.getInstance(context);
		imageConfig = PrefsManager.getInstance();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Child views are looked up only when a new row is inflated and cached in the holder via
		// setTag; recycled rows fetch them back with getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dgq_main_topic_list_item, null);
			holder = new ViewHolder();
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			holder.messageLayout = (LinearLayout) convertView
					.findViewById(R.id.message_linear);
			holder.title = (TextView) convertView
					.findViewById(R.id.message_title);
			holder.desc = (TextView) convertView
					.findViewById(R.id.message_number);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_message_icon);
			holder.colorBar = (TextView) convertView.findViewById(R.id.tv_color);
			holder.titleLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_title);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.titleButton = (Button) convertView.findViewById(R.id.btn_title);
			holder.messageFrame = (FrameLayout) convertView
					.findViewById(R.id.fl_message);
			holder.statusButton = (Button) convertView
					.findViewById(R.id.btn_status);
			holder.musicButton=(Button) convertView
					.findViewById(R.id.btn_music);
			holder.likeCount=(TextView)convertView.findViewById(R.id.tv_topic_like_numbers);
			holder.enterIcon = (ImageView)convertView.findViewById(R.id.tv_enter_topic);
			holder.topicLine = convertView.findViewById(R.id.v_topic_line);
			holder.adminLabel=(TextView)convertView.findViewById(R.id.tv_message_admin);
			// Set once at inflation and set again for each full-row bind, since a recycled view
			// may carry the state of another row.
			if (fromPage!=null&&fromPage.equals("TopicRecommendActivity")) {
				holder.titleText.setVisibility(View.GONE);
				holder.titleButton.setVisibility(View.GONE);
			}else {
				holder.titleButton.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(topics.size()>0){
			topicHistory = LocalDbManager.getInstance(context);
			final TopicDetail topic = topics.get(position);
			// The owner label shows only when the topic's uid equals the logged-in session's uid.
			if (topic.uid==BaseApp.userSession.uid) {
				holder.adminLabel.setVisibility(View.VISIBLE);
			}else {
				holder.adminLabel.setVisibility(View.GONE);
			}
			if (topic.posttype==1) {
				holder.musicButton.setVisibility(View.VISIBLE);
			}else{
				holder.musicButton.setVisibility(View.GONE);
			}
			// Because row views are recycled, every visibility and clickability this branch
			// changes is set back explicitly in the other branch, and the reverse.
			if (1 == topic.flag) {// 显示按钮布局区域
				holder.enterIcon.setVisibility(View.GONE);
				holder.title.setVisibility(View.GONE);// 隐藏文字标题
				holder.titleLayout.setVisibility(View.VISIBLE);//显示按钮区域
				// 隐藏分割线
				holder.topicLine.setVisibility(View.GONE);
				// With topicType 2 the button stays visible to open the post list; with 1 or any
				// other value the header button is hidden.
				if (topicType == 2) {
					holder.enterIcon.setVisibility(View.GONE);
				} else if (topicType == 1) {
					holder.titleButton.setVisibility(View.GONE);
				} else {
					holder.titleButton.setVisibility(View.GONE);
				}
				 holder.messageFrame.setVisibility(View.GONE);
				 holder.icon.setVisibility(View.GONE);//隐藏图标
				 holder.desc.setVisibility(View.GONE);
				 holder.colorBar.setVisibility(View.GONE);
				 // With clickability off, a listener left on this recycled view by an earlier
				 // full-row bind cannot fire on touch for a header row.
				 holder.messageLayout.setClickable(false);
			} else {
				if (position == 0) {
					holder.topicLine.setVisibility(View.GONE);
				} else {
					holder.topicLine.setVisibility(View.VISIBLE);
				}
				holder.title.setVisibility(View.VISIBLE);//显示文字标题
				holder.enterIcon.setVisibility(View.VISIBLE);
				holder.titleLayout.setVisibility(View.GONE);//隐藏显示按钮区域
				holder.icon.setVisibility(View.VISIBLE);//显示图片
				 holder.desc.setVisibility(View.VISIBLE);
				 holder.colorBar.setVisibility(View.VISIBLE);
				 holder.messageFrame.setVisibility(View.VISIBLE);
				 holder.messageLayout.setClickable(true);
			String imgUrl = topic.icon;
			// Builds a name with "_" before the extension: "a/b.png" gives "a/b_.png".
			if (imgUrl != null && !imgUrl.equals("")) {
				String s = imgUrl.substring(0, imgUrl.lastIndexOf("."))
						+ "_"
						+ imgUrl.substring(imgUrl.lastIndexOf("."),
								imgUrl.length());
			}
			// The tag joins icon URL and position, so two rows sharing one URL still get different
			// tags.
			holder.icon.setTag(topic.icon+position);
			holder.title
					.setText(topic.towntalk.length() <= 13 ? topic.towntalk
							: (topic.towntalk.substring(0, 12) + "..."));
			// An empty or missing description shows a placeholder; one longer than 18 characters
			// is cut to 17 plus "...", for example 20 characters show 17 and the ellipsis.
			if (topic.desc == null || topic.desc.equals("")) {
				holder.desc.setText("此圈主很懒，没有写圈子简介呢~");
			} else {
				holder.desc.setText(topic.desc.length() <= 18 ? topic.desc : (topic.desc.substring(0, 17) + "..."));
			}
			// The count badge appears only for a positive number of new posts; zero or negative
			// hides it.
			if (topic.newPostCount>0) {
				holder.likeCount.setVisibility(View.VISIBLE);
				holder.likeCount.setText(topic.newPostCount+"");
			}else {
				holder.likeCount.setVisibility(View.GONE);
			}
			// Color.parseColor throws on a null or malformed value, so topic.color must be a
			// colour string such as "#RRGGBB". The next line then hides the bar but keeps its
			// space.
			holder.colorBar.setBackgroundColor(Color.parseColor(topic.color));
			holder.colorBar.setVisibility(View.INVISIBLE);
				loadIcon(holder.icon,topic.icon);
				if (fromPage!=null&&fromPage.equals("TopicRecommendActivity")) {
					holder.titleText.setVisibility(View.GONE);
					holder.titleButton.setVisibility(View.GONE);
				}else {
					holder.titleButton.setVisibility(View.VISIBLE);
				}
			
			// topicType 2 opens the post list with tid 2 and posttype 4; topicType 1 opens the
			// recommendation screen.
			holder.titleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					if (topicType == 2) {
						intent.setClass(context, PostListActivity.class);
						intent.putExtra("tid", 2);
						intent.putExtra("posttype", 4);
						intent.putExtra("isfFrist", false);
					} else if (topicType == 1) {
						intent.setClass(context, TopicRecommendActivity.class);
					}
						context.startActivity(intent);
				}
			});
			
			// Fields are read from topics at click time, so the extras come from whichever item
			// holds this position when the tap happens.
			holder.messageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedPosition(position);
					readHistory.markTopicRead(
							topics.get(position).tid);
					notifyDataSetChanged();
					Intent intent = new Intent();
					intent.setClass(context, PostListActivity.class);
					intent.putExtra("tid", topics.get(position).tid);
					intent.putExtra("towntalk",
							topics.get(position).towntalk);
					intent.putExtra("datetime",
							topics.get(position).datetime);
					intent.putExtra("desc", topics.get(position).desc);
					intent.putExtra("author",
							topics.get(position).author);
					intent.putExtra("color",
							topics.get(position).color);
					intent.putExtra("sex", topics.get(position).sex);
					intent.putExtra("avatar",
							topics.get(position).avatar);
					intent.putExtra("posttype",
							topics.get(position).posttype);
					intent.putExtra("icon",topics.get(position).icon);
					intent.putExtra("threads",
							topics.get(position).threads);
					context.startActivity(intent);
				}
			});
			}
		}else {
			holder.messageLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Loads the icon asynchronously through the image loader with the small rounded display
	 * options and listener from ImageLoaderHelper; a null view is skipped.
	 */
	private void loadIcon(ImageView img, String path) {
		if (img == null || null == img)
			return;
		ImageLoader.getInstance().displayImage(path, img,
				ImageLoaderHelper.getSmallRoundedConfig().getOptions(),ImageLoaderHelper.getSmallRoundedConfig().getListener());
	}

	/** 最近点击的条目位置 */
	int selectedPosition = -1;
	private int topicType;
	private String fromPage;
	AutoListView listView;

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * Holds one row's child views so binding avoids repeated findViewById; it is attached to the
	 * row view as its tag.
	 */
	static class ViewHolder {
		TextView title;
		TextView desc;
		ImageView icon;
		TextView colorBar;
		RelativeLayout contentLayout;
		FrameLayout messageFrame;
		Button statusButton;
		Button musicButton;
		RelativeLayout titleLayout;
		TextView titleText;
		Button titleButton;
		LinearLayout messageLayout;
		TextView likeCount;
		ImageView enterIcon;
		View topicLine;
		//圈主标签
		TextView adminLabel;
	}

}
