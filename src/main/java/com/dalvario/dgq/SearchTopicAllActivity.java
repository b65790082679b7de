/*
 * Shows the topic search results for a query passed in the launching Intent. onCreate inflates the
 * layout, then initViews looks up the views, and initData wires the back button, builds the
 * parser, the results list and the adapter over that list, and starts one search. The search
 * callback refills that same list in place and notifies the adapter. The list and adapter must
 * therefore exist before searchTopics runs, which is why it is the last step of initData.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.MainTopicNewestAdapter;
import com.dalvario.dgq.parser.TopicParser;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SearchTopicAllActivity extends BaseActivity {
	private MainTopicNewestAdapter adapter;// 适配器
	private AutoListView listView;
	/**
	 * Backing list handed to the adapter; after initData it is only cleared and refilled, never
	 * reassigned, so the adapter keeps seeing the current results.
	 */
	private ArrayList<JjbTolkInfo> results;

	private RequestSender helper;
	private TopicParser parser;

	private Context context;

	private ImageView backButton;
	private TextView titleView;

	private String query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_search_topic_all);
		context = this;
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		titleView = (TextView) this.findViewById(R.id.tv_back);
		titleView.setText("所有圈子结果");
		backButton = (ImageView) this.findViewById(R.id.btn_back);
		listView = (AutoListView) this.findViewById(R.id.search_tpall_listview);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(new View.OnClickListener() {
			// 点击埋点切面的连接点
			private JoinPoint.StaticPart onClickJoinPoint;

			{
				// Builds the static join point description once per listener instance, so each
				// click only has to create the per-call join point.
				Factory factory = new Factory("SearchTopicAllActivity.java", getClass());
				onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
						"com.dalvario.dgq.SearchTopicAllActivity$1", "android.view.View", "arg0", "", "void"), 65);
			}

			@Override
			public void onClick(View arg0) {
				try {
					// finish runs inside the inner try so the analytics aspect's onViewClickAOP
					// still runs in the finally block even if finish throws.
					JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, arg0);
					try {
						finish();
					} finally {
						ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
					}
				} catch (Throwable thrown) {
					// Any Throwable, checked or not, is rethrown unchanged instead of being
					// wrapped.
					throw sneakyThrow(thrown);
				}
			}

			// The cast to the type parameter is not checked at runtime, so the original Throwable
			// is thrown as is without being declared.
			private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		});

		helper = new RequestSender(context);// 初始化RequestSender
		parser = new TopicParser(context);// 初始化TopicParser类

		results = new ArrayList<JjbTolkInfo>();
		adapter = new MainTopicNewestAdapter(context, listView, results, R.layout.dgq_main_topic_newest_item);
		listView.setAdapter(adapter);
		// Read once, before the search starts; if the extra is absent the value is null and is
		// passed on unchanged.
		query = getIntent().getStringExtra("query");
		searchTopics();
	}

	private void searchTopics() {
		showLoadingText("正在搜索...");
		// The page arguments are fixed, so this screen loads only that one result set.
		AsyncRequestClient.request(
				ApiRequests.searchTownTalk(query, 1, 0, 20),
				new ResultListener() {

					@Override
					public void onSuccess(int code, String msg,
							Object obj) {
						// The loading text is hidden before the code check, so a non-zero code
						// also clears it but leaves the list unchanged and shows no message.
						hideLoading();
						if (code == 0) {
							// 获取数据列表
							List<JjbTolkInfo> pro = parser.parseTolkInfos(obj);
							// Clearing before adding replaces any earlier results instead of
							// appending to them.
							results.clear();
							results.addAll(pro);

							// 将list总条数告诉listview，用于选择正确的加载图表
							listView.setLastPageSize(pro.size());
							adapter.notifyDataSetChanged();// 装载数据
						}
					}

					@Override
					public void onFailure(int code, String msg,
							Object obj) {
						hideLoading();
						// The failure message from the callback is shown to the user as a short
						// toast.
						Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
