/*
 * Lists the circle categories. onCreate wires the back button, then binds TopicGroupAdapter to the
 * empty groups list and requests the root type list. On success the list is cleared, refilled by
 * TopicGroupParser and the adapter is notified. On failure the message is toasted and the list
 * stays as it was.
 */
package com.dalvario.dgq;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.TopicGroupAdapter;
import com.dalvario.dgq.entity.TopicGroup;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.TopicGroupParser;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子分类：列出圈子的各个分类（名称、说明、图标）。
 */
public class TopicGroupActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Held by the adapter, so updates must change this list in place.
	 */
	private List<TopicGroup> groups = new ArrayList<>();
	private TopicGroupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_topic_group);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		findViewById(R.id.iv_topic_group_back).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Rows reuse the newest-topic item layout.
		adapter = new TopicGroupAdapter(this, groups, R.layout.dgq_main_topic_newest_item);
		((ListView) findViewById(R.id.lv_topic_group)).setAdapter(adapter);
		AsyncRequestClient.request(ApiRequests.getRootTypeList(), new ResultListener() {
			@Override
			public void onSuccess(int status, String msg, Object object) {
				// Cleared first so the parsed groups replace any earlier result.
				groups.clear();
				new TopicGroupParser().parseTopicGroupsDirect(groups, object);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int status, String msg, Object object) {
				showToast(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
