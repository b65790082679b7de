/*
 * Lists the users who marked a thread as "在乎" (cared), paging through
 * ApiRequests.getThreadGoodList for the thread id passed in the Intent. Refresh and load-more both
 * call loadComments with the current page id from listView.pageInfo. A response with code 0 is
 * passed to onDataLoaded, which clears the list on refresh, merges the parsed rows and updates the
 * end mark. The header count is taken from the "good" Intent extra, not from the server response.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.CommentsListAdapter;
import com.dalvario.dgq.entity.CommentsList;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.CommentsListParser;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看所有人的点赞
 */
public class CommentsListActivity extends BaseActivity implements View.OnClickListener {

	private AutoListView listView;
	private TextView countLabel;
	private ImageView backButton;
	private List<CommentsList> comments;
	private CommentsListAdapter adapter;
	private CommentsListParser listMerger;
	private RequestSender responseParser;
	private Context context;
	/**
	 * uid, threadId and goodCount come from the Intent extras "uid", "thid" and "good", and each
	 * defaults to 0 when the extra is missing.
	 */
	int uid;
	int threadId;
	int goodCount;
	private FavorLayout favorLayout;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.dgq_comments_list);
		context = this;
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_back);
		countLabel = (TextView) findViewById(R.id.tv_back);
		listView = (AutoListView) findViewById(R.id.pull_refresh_comments_list_view);
		listView.setRefreshMode(ALVRefreshMode.BOTH);
		countLabel.setText("有0人在乎");
		
		favorLayout = (FavorLayout) findViewById(R.id.fl_like_bg);
	}

	@Override
	protected void initData() {
		responseParser = new RequestSender(context);
		listMerger = new CommentsListParser();
		Intent intent = getIntent();
		uid = intent.getIntExtra("uid", 0);
		threadId = intent.getIntExtra("thid", 0);
		goodCount = intent.getIntExtra("good", 0);

		comments = new ArrayList<CommentsList>();
		// The adapter is built around the comments list instance and also receives uid.
		adapter = new CommentsListAdapter(context, comments, R.layout.dgq_comments_item_at, listView, uid);

		listView.setOnRefreshListener(new AutoListView.RefreshListener() {
			@Override
			public void onRefresh() {
				loadComments(adapter, ListenerType.onRefresh, listView);
			}
		});

		listView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				loadComments(adapter, ListenerType.onload, listView);
			}
		});

		// Called after both listeners are attached and before the adapter is set.
		listView.notifyRefresh();

		listView.setAdapter(adapter);
		
		backButton.setOnClickListener(this);
		countLabel.setOnClickListener(this);
	}

	protected void loadComments(final CommentsListAdapter adapter, final ListenerType whichModel,
			final AutoListView view) {
		AsyncRequestClient.request(ApiRequests.
				getThreadGoodList(view.pageInfo.getPageID(whichModel), threadId), 
				new ResultListener() {
			@Override
			public void onSuccess(int code, String msg, Object json) {
				// The label is rewritten on every success callback, whatever the code. For
				// example, good=5 gives "有5人在乎".
				countLabel.setText("有" + goodCount + "人在乎");
				switch (code) {
				// Only result code 0 is handled here; it ends the list's loading state and merges
				// the data.
				case 0:
					view.onLoadComplete(true);

					onDataLoaded(adapter, whichModel, json, view);

					break;

				}
			}

			@Override
			public void onFailure(int code, String msg, Object json) {
				// Ends the loading state as unsuccessful and leaves the current rows unchanged.
				view.onLoadComplete(false);
			}
		});
	}

	protected void onDataLoaded(final CommentsListAdapter adapter, ListenerType whichModel, Object json,
			final AutoListView view) {

		// A refresh starts from an empty list, so the merged result holds just the newest page. A
		// load-more appends to the rows already loaded.
		if (whichModel.equals(ListenerType.onRefresh)) {
			comments.clear();
		}

		comments = listMerger.parseCommentsList(comments, json);

		// endMark is read through RequestSender.getJsonInt and controls whether more pages can be
		// loaded.
		view.setEndMark(responseParser.getJsonInt(json, "endMark"));

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.tv_back:
			
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Swaps the content view to the dgq_null_act layout before the base class runs its own
		// teardown.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	};
}
