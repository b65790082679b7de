/*
 * The parser owns the key and reward collections, and the adapter is built on those same objects.
 * Each parse therefore changes what the adapter shows, and notifyDataSetChanged redraws it. Tasks
 * load once at start and again on each pull to refresh, both through loadTasks.
 */
package com.dalvario.dgq;

import android.os.Bundle;
import android.view.View;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.QuestRewardAdapter;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.QuestRewardParser;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

/**
 * 任务奖励：可领取的奖励（完成任务）在前，其后按分类列出各项任务；领取由 QuestRewardAdapter 完成。
 */
public class MineQuestRewardActivity extends BaseActivity implements View.OnClickListener {

	private AutoListView listView;
	/**
	 * Created with the field, so its sortedKeys and sortedRewards exist before initData hands them
	 * to the adapter.
	 */
	private QuestRewardParser parser = new QuestRewardParser();
	private QuestRewardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_mine_quest_reward);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		listView = (AutoListView) findViewById(R.id.lv_quest_reward);
		findViewById(R.id.iv_quest_reward_back).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new QuestRewardAdapter(this, parser.sortedKeys, parser.sortedRewards, listView);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new AutoListView.RefreshListener() {
			@Override
			public void onRefresh() {
				loadTasks();
			}
		});
		loadTasks();
	}

	private void loadTasks() {
		// The reply to getMoneyLog with 0, 0 is what parseQuestTasks reads.
		AsyncRequestClient.request(ApiRequests.getMoneyLog(0, 0), new ResultListener() {
			@Override
			public void onSuccess(int status, String msg, Object object) {
				parser.parseQuestTasks(object);
				adapter.notifyDataSetChanged();
				// stopRefresh runs on both success and failure, so the pull indicator is stopped
				// either way.
				listView.stopRefresh();
			}

			@Override
			public void onFailure(int status, String msg, Object object) {
				showToast(msg);
				listView.stopRefresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
