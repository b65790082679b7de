/*
 * Shows a ranked member list for one circle. On creation it binds an adapter to an empty list and
 * requests the heat list for the "tid" extra; a missing extra sends 0. On success it refills that
 * same list and tells the adapter to redraw. A failed request only shows the server message. The
 * back button is the only view given a click listener, and it closes the screen.
 */
package com.dalvario.dgq;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.TalentListAdapter;
import com.dalvario.dgq.entity.message.Them;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.ThemParser;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子活跃榜：圈子（tid）里最活跃的成员。
 */
public class ThemHereActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place, never replaced.
	 */
	private List<Them> themList = new ArrayList<>();
	private TalentListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_them_here);
		// initViews must run first, since initData sets the adapter on listView, which is null
		// until then.
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.lv_them_here);
		findViewById(R.id.iv_them_here_back).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new TalentListAdapter(this, themList, screenWidth, screenHeight);
		listView.setAdapter(adapter);
		AsyncRequestClient.request(ApiRequests.getTownTalkHeatList(getIntent().getIntExtra("tid", 0)),
				new ResultListener() {
					@Override
					public void onSuccess(int status, String msg, Object object) {
						// Clearing first keeps a repeated load from appending to the old rows.
						themList.clear();
						new ThemParser().parseThemList(themList, object);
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
