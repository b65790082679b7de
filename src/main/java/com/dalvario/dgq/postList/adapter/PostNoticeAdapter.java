/*
 * Supplies one row per notice to a list widget; each row shows the notice message and opens a
 * detail screen when tapped. setNotices swaps the backing list and refreshes the rows. setTitle
 * supplies a title that is forwarded in the click intent. The source string given at construction
 * decides which screen opens.
 */
package com.dalvario.dgq.postList.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.dgq.NoticeActivity;
import com.dalvario.dgq.PostActivity;
import com.dalvario.dgq.entity.PostNoticeData;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class PostNoticeAdapter extends BaseAdapter {
	private Context context;

	private List<PostNoticeData> notices;
	private String title = "";
	private String source = "";

	public PostNoticeAdapter(Context context,String source) {
		this.context = context;
		this.source = source;
	}
	
	public void setNotices(List<PostNoticeData> notices) {
		this.notices = notices;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// notices stays null until setNotices runs, so the adapter must receive a list before the
		// widget asks for its count.
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jjb_post_notice_item, null);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_notice_content);
			holder.container = (FrameLayout) convertView.findViewById(R.id.rl_post_notice);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder stored in the tag, so every field below is rebound
			// for the new position.
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder holderRef = holder;
		if (notices.get(position).message!= null && !notices.get(position).message.equals("")){
			holder.contentView.setText(notices.get(position).message);
		} else {
			// A null or empty message clears the text, so a recycled row never keeps an earlier
			// notice's message.
			holder.contentView.setText("");
		}
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtil.trackElementClick("频道-置顶", holderRef.container);
				Intent intent = new Intent();
				// source must be non-null here. "topicmanager" opens PostActivity flagged for
				// notice editing; any other value opens NoticeActivity.
				if(PostNoticeAdapter.this.source.equals("topicmanager")){
					intent.setClass(context, PostActivity.class);
					intent.putExtra("is_notice_modify", true);
				}else{
					intent.setClass(context, NoticeActivity.class);
				}
				// The notice is read from the list at tap time, so it comes from whatever list
				// setNotices last installed.
				intent.putExtra("pkid", notices.get(position).id);
				intent.putExtra("from_activity", "notice");
				intent.putExtra("tid", notices.get(position).tid);
				intent.putExtra("tv_post_list_title", title);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView contentView;
		FrameLayout container;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
