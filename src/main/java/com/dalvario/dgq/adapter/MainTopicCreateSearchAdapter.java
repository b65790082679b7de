/*
 * Binds rows of topic info for a searched list. Each row shows the view count, hides the divider
 * above the first row and opens TopicStatusAcivity with the topic id when tapped. The topic name
 * is cut to at most 18 characters, and the first match of keyword in it is coloured red.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.TopicStatusAcivity;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.AutoListViewWithScrollView;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * 我创建的话题
 */
public class MainTopicCreateSearchAdapter extends BaseListAdapter<JjbTolkInfo> {

	private Context context;
	private List<JjbTolkInfo> list;
	AutoListView listView;
	private String title;
	String keyword = "";

	public MainTopicCreateSearchAdapter(Context context, AutoListViewWithScrollView listView,List<JjbTolkInfo> list,int listViewTag) {
		super(list, listViewTag);
		this.context = context;
		this.list = list;
		this.listView = listView;
		this.listView.set_OnScrollListener(this);
	}

	/**
	 * 将每一项的数据绑定到数据项视图上
	 */
	@Override
	public void convert(ViewHolder holder, JjbTolkInfo entity, int position,View convertView) {
		final LinearLayout layout = (LinearLayout) holder.findView(R.id.message_linear);
		// For example, displays 120 shows as "120条浏览".
		holder.setVisibility(R.id.message_number, View.VISIBLE).setText(R.id.message_number, entity.displays+"条浏览");
		if (position == 0) {
			holder.setVisibility(R.id.v_topic_line_two, View.GONE);
		} else {
			holder.setVisibility(R.id.v_topic_line_two, View.VISIBLE);
		}
		// Copied into a final local so that the click listener can capture it.
		final int topicId = entity.tid;
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, TopicStatusAcivity.class);
				intent.putExtra("tid", topicId);
				context.startActivity(intent);
			}
		});
		
		// Names of 18 characters or fewer are kept whole. A 25-character name becomes its first 17
		// characters plus "...", which is 20 characters.
		if (entity.towntalk.length() <= 18) {// 分割多出来的文字内容
			title = entity.towntalk;
		} else {
			title = entity.towntalk.substring(0, 17) + "...";
		}
		// indexOf finds only the first match, and it searches the shortened title, so a match past
		// character 17 is not coloured. For a title "abcab" and keyword "ab", start is 0 and end
		// is 2.
		int start = title.indexOf(keyword);
		if (start > -1) {
			int end = start + keyword.length();
			SpannableStringBuilder style = new SpannableStringBuilder(title);
			// 设置指定位置文字的颜色
			style.setSpan(new ForegroundColorSpan(Color.RED), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.setText(R.id.message_title, style);
		} else {
			holder.setText(R.id.message_title, title);
		}
	}

}
