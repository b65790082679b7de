/*
 * Shows three ranked lists as pages of a ViewPager, with a row of tab titles and cursor images
 * that follow the selected page. onCreate sets the context, then initViews finds and inflates the
 * views, then initData reads the intent extras, builds the adapters and wires each list. Each
 * list's refresh and load-more listeners send a cached async request keyed by fsid. Each response
 * is parsed into that list's backing ArrayList and the adapter is notified. The sex extra picks
 * the tab labels, and isUploader decides whether rank-list refreshes also read an extraInfo header
 * into the adapter.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.DearAdapter;
import com.dalvario.dgq.adapter.GodRankListAdapter;
import com.dalvario.dgq.adapter.ViewPagerAdapter;
import com.dalvario.dgq.entity.NumyphOrMangodInfo;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.entity.enums.NymphEnums;
import com.dalvario.dgq.listener.TitleOnClickListener;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.parser.NymphOrGodParser;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class NymphRankListActivity extends BaseActivity implements
		OnClickListener {
	private Context context;
	private TextView tvNymph, tvTries, tvHoney;
	private ImageView nymphCursor, triesCursor, honeyCursor;
	private int currentPage = 0;// 当前页id
	private ViewPager viewPager;
	private List<View> pageViews;
	private View nymphPageView, triesPageView, honeyPageView;// 空间引入
	private AutoListView nymphListView, triesListView, honeyListView;
	/**
	 * The fetch callbacks clear and refill these same list instances in place; they never assign a
	 * new list to these fields.
	 */
	private ArrayList<NumyphOrMangodInfo> nymphList, triesList, honeyList;// 列表对象
	private GodRankListAdapter nymphAdapter, triesAdapter;// 女神列表、美人榜适配器
	private DearAdapter honeyAdapter;// 甜心榜适配器
	/**
	 * 0 selects the female tab labels and any other value selects the male ones; the value is also
	 * passed to all three adapters.
	 */
	int sex;// 用来判断男神、美男
	private String title; // 保存标题旧值
	private int postState;

	/**
	 * Starts at 1 but initData always overwrites it with the "fsid" extra, which falls back to 0.
	 * Every request in this class is built from it.
	 */
	int fsid = 1;
	private NymphOrGodParser pageSplitter;// 处理列表
	public RequestSender requestHelper;// http请求对象
	private ImageView btnBack;// 返回按钮
	private TextView tvBack, tvTopic;// 返回
	/**
	 * Read from the extra spelled "isUpLoder". It turns on the adapters' image flag and enables
	 * the extraInfo header parsing in fillRankList.
	 */
	private boolean isUploader;
	/**
	 * Handed unchanged to both GodRankListAdapter instances.
	 */
	private int qi;// 期数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context must be assigned before initViews, because LayoutInflater.from(context) and the
		// TitleOnClickListener instances use it. initViews must run before initData, which
		// configures the views it finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_nymph_rank_list);
		context = this;
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTopic = (TextView) findViewById(R.id.tv_topic); // 话题
		tvNymph = (TextView) findViewById(R.id.tv_nymph_list_nymph);// 女神榜/男神榜
		tvTries = (TextView) findViewById(R.id.tv_nymph_list_tries);// 美人榜/美男榜
		tvHoney = (TextView) findViewById(R.id.tv_nymph_list_honey);// 甜心榜/暖男榜
		nymphCursor = (ImageView) findViewById(R.id.iv_nymph_cursor);// 女神/男神游标
		triesCursor = (ImageView) findViewById(R.id.iv_nymph_cursor1);// 美人/美男游标
		honeyCursor = (ImageView) findViewById(R.id.iv_nymph_cursor2);// 甜心/暖男游标
		// 引入viewpager
		viewPager = (ViewPager) findViewById(R.id.vp_nymph_list);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		// All three pages come from one layout inflated with no parent. Each page therefore has
		// its own pull_nymph_list, so the lookups below return three distinct list views. The
		// order added to pageViews fixes page indices 0, 1 and 2, which the tab listeners and
		// onPageSelected rely on.
		nymphPageView = inflater.inflate(R.layout.dgq_nymph_list_view, null);
		triesPageView = inflater.inflate(R.layout.dgq_nymph_list_view, null);
		honeyPageView = inflater.inflate(R.layout.dgq_nymph_list_view, null);
		pageViews.add(nymphPageView);
		pageViews.add(triesPageView);
		pageViews.add(honeyPageView);
		// initListView
		nymphListView = (AutoListView) nymphPageView
				.findViewById(R.id.pull_nymph_list);
		triesListView = (AutoListView) triesPageView
				.findViewById(R.id.pull_nymph_list);
		honeyListView = (AutoListView) honeyPageView
				.findViewById(R.id.pull_nymph_list);
		// Must follow the viewPager lookup above, since each tab listener is given viewPager.
		bindTabClicks(); // 绑定事件

		tvTopic.setText("分享");// 设置话题
	}

	@Override
	protected void initData() {
		requestHelper = new RequestSender(context);
		pageSplitter = new NymphOrGodParser();
		// 创建列表
		nymphList = new ArrayList<NumyphOrMangodInfo>();
		triesList = new ArrayList<NumyphOrMangodInfo>();
		honeyList = new ArrayList<NumyphOrMangodInfo>();
		// 获取数据
		sex = getIntent().getIntExtra("sex", 0); // 女神/男神
		fsid = getIntent().getIntExtra("fsid", 0);
		title = getIntent().getStringExtra("title"); // 标题
		isUploader = getIntent().getBooleanExtra("isUpLoder", false);
		qi = getIntent().getIntExtra("qi", 0);// 期数
		tvBack.setText(title);

		// 加载数据 - 女神/男神榜
		nymphAdapter = new GodRankListAdapter(context, nymphListView,
				nymphList, sex, 0, fsid, qi);
		triesAdapter = new GodRankListAdapter(context, triesListView,
				triesList, sex, 1, fsid, qi);
		nymphAdapter.setIsImage(isUploader);
		triesAdapter.setIsImage(isUploader);
		honeyAdapter = new DearAdapter(context, honeyListView, honeyList,
				R.layout.dgq_gegiestration_item_list, sex);
		// Each setup wires the refresh and load listeners and calls notifyRefresh before attaching
		// its adapter. setupNymphList and setupTriesList both set tvTopic to GONE.
		setupNymphList(NymphEnums.nymph);// 调取数据【女神榜】
		setupTriesList(NymphEnums.tries);// 调取数据【美人榜】
		setupHoneyList(NymphEnums.honey);// 调取数据[甜心榜]

		viewPager.setCurrentItem(0);
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		// 判断显示
		if (sex == 0) {
			tvNymph.setText("女神");
			tvTries.setText("佳人");
			tvHoney.setText("甜心");
		} else {
			tvNymph.setText("男神");
			tvTries.setText("美男");
			tvHoney.setText("暖男");
		}
		// Array order must match the page order so that renderTabUI colors the tab whose index
		// equals the page index.
		TextView[] textviews = { tvNymph, tvTries, tvHoney };
		viewPager.setOnPageChangeListener(new TabPageChangeListener(textviews));
		btnBack.setOnClickListener(this);
		tvTopic.setOnClickListener(this);
	}

	// 数据
	@Override
	protected void onResume() {
		super.onResume();
		// A value of 1 in "ismark", or any non-null cache entry under this key, forces both rank
		// adapters to redraw. The honey adapter is not touched here.
		int bbbb = prefs.getInt("ismark", 0);
		Object object = BaseApp.getInstance().getCache("NymphAndGodActivityOnResume", true);
		postState = prefs.getInt("post", 0);
		// An "isupload" value of 1 turns the image flag on for both rank adapters even when the
		// intent said otherwise.
		if (prefs.getInt("isupload", 0) == 1) {
			nymphAdapter.setIsImage(true);
			triesAdapter.setIsImage(true);
			nymphAdapter.notifyDataSetChanged();
			triesAdapter.notifyDataSetChanged();
		}
		if (object != null || bbbb == 1) {
			nymphAdapter.notifyDataSetChanged();
			triesAdapter.notifyDataSetChanged();
		}
	}

	// 调取数据[女神榜]
	private void setupNymphList(final NymphEnums category) {
		tvTopic.setVisibility(View.GONE);
		// 下拉刷新
		nymphListView.setRefreshMode(ALVRefreshMode.BOTH);
		nymphListView.setOnRefreshListener(new AutoListView.RefreshListener() {
			@Override
			public void onRefresh() {
				// The listener passes this page's own list view, adapter and list, so one fetch
				// method can serve both rank pages.
				fetchNymphPage(category, ListenerType.onRefresh, nymphListView, nymphAdapter, nymphList);
			}
		});
		// 上拉加载
		nymphListView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				fetchNymphPage(category, ListenerType.onload, nymphListView, nymphAdapter, nymphList );
			}

		});

		nymphListView.notifyRefresh();
		nymphListView.setAdapter(nymphAdapter);
	}

	// 调取数据[美人榜]
	private void setupTriesList(final NymphEnums category) {
		tvTopic.setVisibility(View.GONE);
		// 下拉刷新
		triesListView.setRefreshMode(ALVRefreshMode.BOTH);
		triesListView.setOnRefreshListener(new AutoListView.RefreshListener() {
			@Override
			public void onRefresh() {
				fetchNymphPage(category, ListenerType.onRefresh, triesListView, triesAdapter, triesList );
			}
		});
		// 上拉加载
		triesListView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				fetchNymphPage(category, ListenerType.onload, triesListView, triesAdapter, triesList);
			}

		});

		triesListView.notifyRefresh();
		triesListView.setAdapter(triesAdapter);
	}

	// 调取数据[甜心榜]
	private void setupHoneyList(final NymphEnums category) {
		// 下拉刷新
		honeyListView.setRefreshMode(ALVRefreshMode.BOTH);
		honeyListView.setOnRefreshListener(new AutoListView.RefreshListener() {
			@Override
			public void onRefresh() {
				fetchHoneyPage(category, ListenerType.onRefresh, honeyList);
			}
		});
		// 上拉加载
		honeyListView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				fetchHoneyPage(category, ListenerType.onload, honeyList);
			}

		});

		honeyListView.notifyRefresh();
		honeyListView.setAdapter(honeyAdapter);
	}

	// 请求数据[其他页面]（女神/美人/男神/美男）
	private void fetchNymphPage(final NymphEnums category,
			final ListenerType listenerType, final AutoListView listView,
			final GodRankListAdapter adapter,
			final List<NumyphOrMangodInfo> infos) {

		// nymph maps to getGoddess and tries maps to getBeautiful. Any other category would pass a
		// null request; only those two are passed in this class.
		AsyncRequestClient.requestWithCache(category == NymphEnums.nymph ? ApiRequests
				.getGoddess(fsid) : (category == NymphEnums.tries ? ApiRequests
				.getBeautiful(fsid) : null), new CacheAwareCallback() {
			@Override
			public void onSuccess(int statusCode, String message, Object data) {
				// Only status 0 ends the loading state and fills the list; other codes leave the
				// list view waiting.
				if (statusCode == 0) {
					listView.onLoadComplete(true);
					fillRankList(adapter, listView, infos, listenerType, data,
							category);
				}

			}

			@Override
			public void onFailure(int errorCode, String errorMessage, Object data) {
				listView.onLoadComplete(false);
			}

			// Unlike the other cache and success paths, this one fills the list without calling
			// onLoadComplete.
			public void onNetworkCache(int statusCode, String message, Object data){
				fillRankList(adapter, listView, infos, listenerType, data,
						category);
			}

			public void onOfflineCache(int statusCode, String message, Object data){
				listView.onLoadComplete(true);
				fillRankList(adapter, listView, infos, listenerType, data,
						category);
			}

		});
		// Runs as soon as the request is dispatched and does not wait for any callback.
		prefs.remove("post");
	}

	// 对列表进行分页处理[女神/美人/男神/美男]
	protected void fillRankList(GodRankListAdapter adapter,
			AutoListView listView, List<NumyphOrMangodInfo> infos,
			ListenerType listenerType, Object data, NymphEnums category) {
		// On refresh the list is emptied first, so only the newly parsed page remains. On
		// load-more the existing rows stay in infos when it is passed to parseInfoList.
		if (listenerType.equals(ListenerType.onRefresh)) {
			infos.clear();
			if(isUploader){
				// A missing extraInfo yields a fresh info object, so its fields take their
				// defaults rather than leaving the adapter unset.
				NumyphOrMangodInfo info = JsonUtils.parseField(data,
						NumyphOrMangodInfo.class, "extraInfo");
				if (info == null) {
					info = new NumyphOrMangodInfo();
				}
				adapter.setVoteCount(info.member);
				// The truncated score is replaced at once for both handled categories. For
				// example, currScore 87.6 first sets rank 87, then a nymph page with top 3 sets
				// rank 3.
				adapter.setRank((int) info.currScore);
				adapter.setThid(info.thid);
				adapter.setImageUrl(info.picFull);
				if (category == NymphEnums.nymph) {
					adapter.setRank(info.top);
				} else if (category == NymphEnums.tries) {
					adapter.setRank(info.beautifulTop);
				}
			}

		}
		List<NumyphOrMangodInfo> list = pageSplitter.parseInfoList(infos, data);
		// The row count returned by this parse is handed to setPageSize for the list's paging.
		listView.setPageSize(list.size());
		adapter.notifyDataSetChanged();
	}

	// 请求数据[甜心榜]
	protected void fetchHoneyPage(final NymphEnums category,
			final ListenerType listenerType,
			final List<NumyphOrMangodInfo> infos) {
		// Always requests the honey list. It uses honeyListView and honeyAdapter directly instead
		// of taking them as parameters. Failures also show errorMessage in a toast.
		AsyncRequestClient.requestWithCache(ApiRequests.getHoney(fsid),
				new CacheAwareCallback() {
					@Override
					public void onSuccess(int statusCode, String message, Object data) {
						if (statusCode == 0) {
							honeyListView.onLoadComplete(true);
							fillHoneyList(listenerType, data, infos);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage, Object data) {
						honeyListView.onLoadComplete(false);
						showToast(errorMessage);
					}

					public void onNetworkCache(int statusCode, String message, Object data){
						fillHoneyList(listenerType, data, infos);
					}

					public void onOfflineCache(int statusCode, String message, Object data){
						honeyListView.onLoadComplete(true);
						fillHoneyList(listenerType, data, infos);
					}

				});
	}

	// 分页处理甜心榜列表
	protected void fillHoneyList(final ListenerType listenerType, Object data,
			List<NumyphOrMangodInfo> infos) {
		// Unlike fillRankList, the extraInfo header is read on every response, for refresh and
		// load-more alike, whatever isUploader is. For example, gradeNumber 12 becomes the string
		// "12", and a missing header sets both values to "0".
		if (listenerType.equals(ListenerType.onRefresh)) {
			infos.clear();
		}
		NumyphOrMangodInfo info = JsonUtils.parseField(data,
				NumyphOrMangodInfo.class, "extraInfo");
		if (info != null) {
			honeyAdapter.setScoreCount(info.gradeNumber + "");
			honeyAdapter.setRank(info.top + "");
		} else {
			honeyAdapter.setScoreCount("0");
			honeyAdapter.setRank("0");
		}
		List<NumyphOrMangodInfo> list = pageSplitter.parseInfoList(infos, data);
		honeyListView.setPageSize(list.size());
		honeyAdapter.notifyDataSetChanged();
	}

	// *****************************************点击事件************************************************
	@Override
	public void onClick(View v) {
		// The back button finishes with result code 723. Clicks on tvTopic reach the default
		// branch and do nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(723);
			finish();
			break;
		default:
			break;
		}
	}

	// page切换监听器
	public class TabPageChangeListener implements OnPageChangeListener {
		/**
		 * The index of each tab in this array is the page index it stands for.
		 */
		private TextView[] commonTabs;
		private int selectedColor;
		private int unselectedColor;

		TabPageChangeListener(TextView[] tabs) {
			unselectedColor = Color.parseColor("#888888");
			selectedColor = Color.parseColor("#399cff");
			commonTabs = tabs;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// currentPage is updated for any index. Only indices 0 to 2 recolor the tabs and show
			// exactly one cursor while hiding the other two.
			currentPage = index;
			if (index == 0) {
				renderTabUI(index);
				nymphCursor.setVisibility(View.VISIBLE);
				triesCursor.setVisibility(View.INVISIBLE);
				honeyCursor.setVisibility(View.INVISIBLE);
			} else if (index == 1) {
				renderTabUI(index);
				nymphCursor.setVisibility(View.INVISIBLE);
				triesCursor.setVisibility(View.VISIBLE);
				honeyCursor.setVisibility(View.INVISIBLE);

			} else if (index == 2) {
				renderTabUI(index);
				nymphCursor.setVisibility(View.INVISIBLE);
				triesCursor.setVisibility(View.INVISIBLE);
				honeyCursor.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Paints the tab at index with the selected color and every other tab with the unselected
		 * color. For example, index 1 makes tvTries blue and the other two grey.
		 */
		private void renderTabUI(int index) {
			int len = commonTabs.length;
			for (int i = 0; i < len; i++) {
				if (i == index) {
					commonTabs[i].setTextColor(selectedColor);
				} else {
					commonTabs[i].setTextColor(unselectedColor);
				}
			}
		}
	}

	/**
	 * 绑定标题点击事件.
	 */
	private void bindTabClicks() {
		// Indices 0, 1 and 2 match the order of pageViews, so each tab title is tied to its own
		// page.
		tvNymph.setOnClickListener(new TitleOnClickListener(0, viewPager,
				context, ""));
		tvTries.setOnClickListener(new TitleOnClickListener(1, viewPager,
				context, ""));
		tvHoney.setOnClickListener(new TitleOnClickListener(2, viewPager,
				context, ""));
		// 默认显示第一项
		tvNymph.setTextColor(Color.parseColor("#399cff"));
		tvTries.setTextColor(Color.parseColor("#888888"));
		tvHoney.setTextColor(Color.parseColor("#888888"));
	}

	@Override
	protected void onDestroy() {

		// Replaces the activity's content with the dgq_null_act layout before the superclass
		// teardown runs.
		setContentView(R.layout.dgq_null_act);

		super.onDestroy();
	}

}
