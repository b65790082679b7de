/*
 * One list is kept that the adapter shows and the parser appends to, plus the number of the last
 * page loaded. The first load is a refresh of page 1, and scrolling to the end asks for the next
 * page. The server's endMark is handed to the list view after every successful load.
 */
package com.dalvario.dgq;

import android.os.Bundle;
import android.view.View;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.ExerciseAdapter;
import com.dalvario.dgq.entity.ExerciseInfo;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.ExerciseParser;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩活动：活动列表（圈子、帖子或网页活动），下拉刷新、上拉加载更多。
 */
public class NewExerciseActivity extends BaseActivity implements View.OnClickListener {

	private AutoListView listView;
	private List<ExerciseInfo> exercises = new ArrayList<>();
	private ExerciseAdapter adapter;
	/**
	 * Last page that loaded. It advances only on success, so a failed load-more retries the same
	 * page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_new_exercise);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		listView = (AutoListView) findViewById(R.id.lv_new_exercise);
		findViewById(R.id.iv_new_exercise_back).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new ExerciseAdapter(this, exercises, listView);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				load(ListenerType.onload);
			}
		});
		load(ListenerType.onRefresh);
	}

	private void load(final ListenerType type) {
		// A refresh asks for page 1, and a load-more asks for one past the last page loaded, so
		// page 2 loaded leads to a request for 3.
		final int requested = type == ListenerType.onRefresh ? 1 : page + 1;
		AsyncRequestClient.request(ApiRequests.getActivityList(requested), new ResultListener() {
			@Override
			public void onSuccess(int status, String msg, Object object) {
				if (type == ListenerType.onRefresh) {
					// The list is cleared only once the reply is in, so a failed refresh keeps the
					// old rows on screen.
					exercises.clear();
				}
				page = requested;
				new ExerciseParser().parseExercises(exercises, object);
				listView.setEndMark(JsonUtils.getIntValue(object, "endMark"));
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
