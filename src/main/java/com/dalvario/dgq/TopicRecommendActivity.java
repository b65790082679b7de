/*
 * Shows recommended topics in a pull-to-refresh list. A refresh sends action 1008 with the "index"
 * show value through RequestSender. On success the parsed TopicDetail entries are written into the
 * list that the adapter shares, and the adapter is told to redraw. Loading more only writes a log
 * line, so each refresh reloads the list in full.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.MainTopicRecommendAdapter;
import com.dalvario.dgq.entity.TopicDetail;
import com.dalvario.dgq.entity.enums.I1008Show;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.TopicParser;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicRecommendActivity extends BaseActivity implements View.OnClickListener {

	private AutoListView recommendListView;
	private TopicParser recommendRequest;
	private MainTopicRecommendAdapter recommendAdapter;
	/**
	 * The adapter receives this same list, so requestTopics fills it in place instead of replacing
	 * it.
	 */
	private List<TopicDetail> topics;
	private RequestSender topicLoader;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_topic_resommend);
		context = this;
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		recommendListView = (AutoListView) findViewById(R.id.alv_topic_recommend);
	}

	@Override
	protected void initData() {		
		topicLoader = new RequestSender(context);
		recommendRequest = new TopicParser(context); 
		topics = new ArrayList<TopicDetail>();
		recommendAdapter = new MainTopicRecommendAdapter(context, recommendListView, topics, "TopicRecommendActivity");
		recommendListView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				Log.i("onLoad6 index", "=========");
			}
		});
		// Set before notifyRefresh below, so a refresh started there has a handler that fetches
		// topics.
		recommendListView.setOnRefreshListener(new AutoListView.RefreshListener() {
			@Override
			public void onRefresh() {
				requestTopics(I1008Show.index, ListenerType.onRefresh);
			}
		});
		recommendListView.notifyRefresh();
		recommendListView.setAdapter(recommendAdapter);
	}
	
	private void requestTopics(I1008Show i1008show, final ListenerType listenerType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", 1008);
		// The enum constant's name is the value sent, so I1008Show.index becomes the JSON
		// {"action":1008,"show":"index"}.
		params.put("show", i1008show.name());
		// An empty address sends the request to the host address.
		topicLoader.fetch("", new Gson().toJson(params), new ResultListener() {
			@Override
			public void onSuccess(int code, String msg, Object obj) {
				if (code == 0) {
					// A refresh clears the old topics first, and any other listener type keeps
					// them and appends the parsed results.
					if (listenerType == ListenerType.onRefresh) {
						topics.clear();
					}
					recommendRequest.parseTopicDetails(topics, obj);
					// Passes the total number of topics held after parsing.
					recommendListView.setLastPageSize(topics.size());
					recommendAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int code, String msg, Object obj) {
				// On failure the list keeps its current contents and the server message is shown.
				showToast(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
