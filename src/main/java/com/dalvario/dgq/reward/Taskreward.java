/*
 * A screen listing reward tasks. It owns the Reward list and the TaskAdapter, and RewardBiz
 * refills that same list in place on each load. Loading starts on every onResume and on retry. The
 * status view shows loading until showRewards switches it to content, while an error shows only a
 * toast.
 */
package com.dalvario.dgq.reward;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.model.Reward;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class Taskreward extends CustomBaseActivity implements RewardView {
	private MultipleStatusView statusView;
	private ListView listView;
	private TaskAdapter adapter;
	private List<Reward> rewards;

	@Override
	public CustomBaseBiz createBiz() {
		return createRewardBiz();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.taskre_ward_act_layout;
	}

	@Override
	protected void initViews() {
		findViewCached(R.id.dagongloan_rl_message).setVisibility(View.GONE);
		((TextView) findViewCached(R.id.dagongloan_tv_title)).setText("任务奖励");
		statusView = (MultipleStatusView) findViewById(R.id.taske_mu);
		listView = (ListView) findViewById(R.id.task_src);
	}

	public RewardBiz createRewardBiz() {
		return new RewardBiz(this);
	}

	@Override
	protected void initData() {
		// One list object is shared by the adapter and every loadRewards call, so a refresh needs
		// only notifyDataSetChanged.
		rewards = new ArrayList<Reward>();
		statusView.showLoading();
		adapter =new TaskAdapter(listView, rewards, context);
		listView.setAdapter(adapter);
		View footerView = LayoutInflater.from(context).inflate(R.layout.tash_footer, listView, false);
		listView.addFooterView(footerView);
		statusView.setOnRetryClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				statusView.showLoading();
				((RewardBiz)biz).loadRewards(rewards);
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs after initData on first start and again on each return, reloading the list every
		// time.
		super.onResume();
		((RewardBiz)biz).loadRewards(rewards);
	}

	@Override
	public void showRewards(List<Reward> list) {
		// RewardBiz passes back the list it was given, so this keeps the same reference the
		// adapter holds.
		this.rewards=list;
		statusView.showContent();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showError(String errorMsg) {
		// The status view is not changed here, so it keeps showing loading after a failed load.
		showToast(errorMsg);
	}
}
