/*
 * Searches the server for entries matching a typed keyword under the fsid passed in the intent,
 * and keeps up to five recent keywords in preferences. The "search_name" keys are used when sex is
 * 0 and the "mansearch_name" keys otherwise. onCreate runs initViews, then initData, which wires
 * the clicks, builds the adapter over resultList and fills the history slots through
 * loadSearching. The search button or a history slot first calls saveSearchKeyword to put the
 * keyword in slot 1, then loadSearching to redraw the slots, then loadResults to send the request.
 * Editing the box again hides the results and shows the history.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.NymphAndGodAdapter;
import com.dalvario.dgq.entity.NumyphOrMangodInfo;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.NymphOrGodParser;
import com.dalvario.widget.waterpull.XListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;

public class SearchGodNameActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the intent in initData (default 0) and passed to both the adapter and each search
	 * request.
	 */
	private int fsid;
	/**
	 * Read from the intent with default -1; only the value 0 selects the "search_name" key set, so
	 * -1 and any other value use the "mansearch_name" keys.
	 */
	private int sex;
	/**
	 * Cached by loadSearching and used there to fill the five history slots and to judge whether
	 * slot 5 fits.
	 */
	private String history1, history2, history3, history4, history5;
	private XListView listView;
	private ArrayList<NumyphOrMangodInfo> resultList;
	private NymphAndGodAdapter adapter;
	private NymphOrGodParser searchModel;
	private TextView backView, deleteRecordView, startView, nameView1, nameView2, nameView3, nameView4, nameView5;
	private EditText keyEdit;
	private LinearLayout pastRecordLayout, resultLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_search_god_name);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		// 顶部布局
		backView = (TextView) findViewById(R.id.tv_search_back);// 返回
		keyEdit = (EditText) findViewById(R.id.et_search_key);// 输入关键字
		startView = (TextView) findViewById(R.id.tv_search_start);// 开始搜索

		// 历史记录
		nameView1 = (TextView) findViewById(R.id.tv_search_name1);
		nameView2 = (TextView) findViewById(R.id.tv_search_name2);
		nameView3 = (TextView) findViewById(R.id.tv_search_name3);
		nameView4 = (TextView) findViewById(R.id.tv_search_name4);
		nameView5 = (TextView) findViewById(R.id.tv_search_name5);
		deleteRecordView = (TextView) findViewById(R.id.tv_delete_record);// 删除记录

		pastRecordLayout = (LinearLayout) findViewById(R.id.ll_past_search_record);
		resultLayout = (LinearLayout) findViewById(R.id.ll_search_result_list);// 包结果集的布局

		listView = (XListView) findViewById(R.id.xlv_god_name_search);
	}

	@Override
	protected void initData() {
		backView.setOnClickListener(this);
		startView.setOnClickListener(this);
		deleteRecordView.setOnClickListener(this);

		nameView1.setOnClickListener(this);
		nameView2.setOnClickListener(this);
		nameView3.setOnClickListener(this);
		nameView4.setOnClickListener(this);
		nameView5.setOnClickListener(this);

		resultList = new ArrayList<NumyphOrMangodInfo>();
		searchModel = new NymphOrGodParser();
		adapter = new NymphAndGodAdapter(context, resultList, listView, 1);
		listView.setAdapter(adapter);

		Intent intent = getIntent();
		// Both extras are set on the adapter before any results arrive.
		fsid = intent.getIntExtra("fsid", 0);
		sex = intent.getIntExtra("sex", -1);
		adapter.setSex(sex);
		adapter.setFsid(fsid);
		adapter.setGodIndex(1);

		// Shows the saved history at once, before anything is typed.
		loadSearching();
		keyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit, including the setText done when a history slot is tapped, brings back
				// the history panel until a search shows results again.
				pastRecordLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 加载搜索记录
	 */
	private void loadSearching() {

		// Both branches read the five slots into the history fields; an empty string stands for an
		// unused slot.
		if (sex == 0) {
			history1 = PreferenceHelper.getString("search_name1", "");
			history2 = PreferenceHelper.getString("search_name2", "");
			history3 = PreferenceHelper.getString("search_name3", "");
			history4 = PreferenceHelper.getString("search_name4", "");
			history5 = PreferenceHelper.getString("search_name5", "");
		} else {
			history1 = PreferenceHelper.getString("mansearch_name1", "");
			history2 = PreferenceHelper.getString("mansearch_name2", "");
			history3 = PreferenceHelper.getString("mansearch_name3", "");
			history4 = PreferenceHelper.getString("mansearch_name4", "");
			history5 = PreferenceHelper.getString("mansearch_name5", "");
		}

		// saveSearchKeyword writes slot 1 on every save, so an empty slot 1 is treated as no
		// history at all and the delete button is hidden.
		if (!history1.equals("") && history1 != null) {
			// Keywords longer than 5 characters are cut to their first 4 plus "...": "abcdef" (6)
			// shows as "abcd...", while "abcde" (5) shows whole.
			nameView1.setText((history1.length() > 5 ? history1.substring(0, 4) + "..." : history1));
		} else {
			nameView1.setText("你暂时没有搜索记录");
			deleteRecordView.setVisibility(View.GONE);
		}

		// Slots 2 to 4 are only made visible when they hold a keyword; an empty slot keeps
		// whatever visibility it already had, such as GONE after a delete.
		if (!history2.equals("")) {
			nameView2.setText((history2.length() > 5 ? history2.substring(0, 4) + "..." : history2));
			nameView2.setVisibility(View.VISIBLE);

		}
		if (!history3.equals("")) {
			nameView3.setText((history3.length() > 5 ? history3.substring(0, 4) + "..." : history3));
			nameView3.setVisibility(View.VISIBLE);
		}
		if (!history4.equals("")) {
			nameView4.setText((history4.length() > 5 ? history4.substring(0, 4) + "..." : history4));
			nameView4.setVisibility(View.VISIBLE);
		}
		if (!history5.equals("")) {

			// Unlike slots 1 to 4, the fifth keyword is shown untruncated.
			nameView5.setText(history5);
			// 记录总长度过长时不显示第五条
			if (history1.length() + history2.length() + history3.length() + history4.length() + history5.length() > 18) {

				// The sum uses the full stored keywords, not the shortened text: lengths 5+4+4+3+3
				// = 19 hide slot 5, while 4+4+4+3+3 = 18 still show it.
				nameView5.setVisibility(View.GONE);
			} else {

				nameView5.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 加载网络请求来的搜索结果
	 */
	private void loadResults() {
		// Listeners are set again on every search: a pull-down runs the search again and replaces
		// the list, while load-more appends to it.
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				search(ListenerType.onRefresh);
			}

			@Override
			public void onLoadMore() {
				search(ListenerType.onload);
			}
		});
		listView.setAdapter(adapter);
		// The first request counts as a refresh, so the results of any earlier keyword are cleared
		// when it returns.
		search(ListenerType.onRefresh);
	}

	/**
	 * 请求网络搜索的结果
	 */
	private void search(final ListenerType type) {
		// The keyword is read when each request starts, so a later pull-refresh or load-more
		// searches whatever the box holds by then.
		String name = keyEdit.getText().toString().trim();
		AsyncRequestClient.request(ApiRequests.searchFaceScoreUser(fsid, name), new ResultListener() {
			@Override
			public void onSuccess(int status, String msg, Object response) {
				hideLoading();
				listView.stopRefresh();
				listView.stopLoadMore();
				// Every status stops the pull-refresh and load-more indicators. Only status 0
				// shows results.
				switch (status) {
				case 0:
					showResults(response, type);
					break;
				}
			}

			@Override
			public void onFailure(int status, String msg, Object response) {
				// A failure clears the loading state in the same way as a success, and the current
				// list stays as it is.
				hideLoading();
				listView.stopRefresh();
				listView.stopLoadMore();
				showToast("没有搜索到结果");
			}
		});
	}

	/**
	 * 显示网络请求搜索的结果
	 * 
	 * @param response
	 */
	private void showResults(Object response, ListenerType type) {
		// A refresh drops the old rows before the new page is appended; load-more keeps them.
		if (type == ListenerType.onRefresh)
			resultList.clear();
		// resultList is set to whatever appendInfo returns.
		resultList = (ArrayList<NumyphOrMangodInfo>) searchModel.appendInfo(resultList, response);
		listView.setPageSize(0);
		// Only a non-empty list swaps the history panel for the results panel; with no rows the
		// history stays and a toast is shown.
		if (resultList.size() != 0) {
			resultLayout.setVisibility(View.VISIBLE);
			pastRecordLayout.setVisibility(View.GONE);
		} else {
			showToast("没有搜到结果");
		}
		// The adapter is notified in both cases, so a refresh that returns nothing also clears the
		// rows on screen.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_back:
			finish();
			break;
		case R.id.tv_search_start:
			String name = keyEdit.getText().toString().trim();
			// The text is trimmed here, so a keyword of only spaces fails this check and is not
			// saved to history.
			if (name.equals("") || null == name) {
				showToast("请输入关键字...");
			} else {
				// The keyword is saved before loadSearching, so the redrawn history already shows
				// it in slot 1; the loading text is then hidden by the request callbacks.
				saveSearchKeyword(name);
				loadSearching();
				showLoadingText("正在搜索...");
				loadResults();
			}

			break;
		case R.id.tv_search_name1:
			// An empty slot 1 means the "no history" placeholder was tapped, so nothing is
			// searched. Slots 2 to 5 have no such check, since loadSearching only shows them when
			// they hold a keyword.
			if (PreferenceHelper.getString(sex == 0 ? "search_name1" : "mansearch_name1", "").equals(""))
				break;
			if (sex == 0) {
				// Tapping a slot fills the box with the full stored keyword, not the shortened
				// text shown, and moves it to slot 1 before searching.
				keyEdit.setText(PreferenceHelper.getString("search_name1", ""));
				saveSearchKeyword(PreferenceHelper.getString("search_name1", ""));
			} else {
				keyEdit.setText(PreferenceHelper.getString("mansearch_name1", ""));
				saveSearchKeyword(PreferenceHelper.getString("mansearch_name1", ""));
			}
			loadSearching();
			loadResults();
			break;
		case R.id.tv_search_name2:
			if (sex == 0) {
				keyEdit.setText(PreferenceHelper.getString("search_name2", ""));
				saveSearchKeyword(PreferenceHelper.getString("search_name2", ""));
			} else {
				keyEdit.setText(PreferenceHelper.getString("mansearch_name2", ""));
				saveSearchKeyword(PreferenceHelper.getString("mansearch_name2", ""));
			}
			loadSearching();
			loadResults();
			break;
		case R.id.tv_search_name3:
			if (sex == 0) {
				keyEdit.setText(PreferenceHelper.getString("search_name3", ""));
				saveSearchKeyword(PreferenceHelper.getString("search_name3", ""));
			} else {
				keyEdit.setText(PreferenceHelper.getString("mansearch_name3", ""));
				saveSearchKeyword(PreferenceHelper.getString("mansearch_name3", ""));
			}

			loadSearching();
			loadResults();
			break;
		case R.id.tv_search_name4:
			if (sex == 0) {
				keyEdit.setText(PreferenceHelper.getString("search_name4", ""));
				saveSearchKeyword(PreferenceHelper.getString("search_name4", ""));
			} else {
				keyEdit.setText(PreferenceHelper.getString("mansearch_name4", ""));
				saveSearchKeyword(PreferenceHelper.getString("mansearch_name4", ""));
			}
			loadSearching();
			loadResults();
			break;
		case R.id.tv_search_name5:
			if (sex == 0) {
				keyEdit.setText(PreferenceHelper.getString("search_name5", ""));
				saveSearchKeyword(PreferenceHelper.getString("search_name5", ""));
			} else {
				keyEdit.setText(PreferenceHelper.getString("mansearch_name5", ""));
				saveSearchKeyword(PreferenceHelper.getString("mansearch_name5", ""));
			}
			loadSearching();
			loadResults();
			break;
		case R.id.tv_delete_record:
			// Only the key set for the current sex is cleared; the other set is left as it was.
			if (sex == 0) {
				PreferenceHelper.remove("search_name1");
				PreferenceHelper.remove("search_name2");
				PreferenceHelper.remove("search_name3");
				PreferenceHelper.remove("search_name4");
				PreferenceHelper.remove("search_name5");
			} else {
				PreferenceHelper.remove("mansearch_name1");
				PreferenceHelper.remove("mansearch_name2");
				PreferenceHelper.remove("mansearch_name3");
				PreferenceHelper.remove("mansearch_name4");
				PreferenceHelper.remove("mansearch_name5");
			}
			showToast("删除成功！");
			nameView1.setText("暂时没有搜索记录");
			// The slots are hidden directly here instead of through loadSearching, and the delete
			// button is hidden until the next save.
			nameView2.setVisibility(View.GONE);
			nameView3.setVisibility(View.GONE);
			nameView4.setVisibility(View.GONE);
			nameView5.setVisibility(View.GONE);
			deleteRecordView.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * 将关键字存为第一条搜索记录，并把原有记录依次后移
	 */
	private void saveSearchKeyword(String name) {
		// History is never empty after a save, so the delete button is shown again.
		deleteRecordView.setVisibility(View.VISIBLE);
		if (sex == 0) {
			// All five old values are read before slot 1 is overwritten, so every shift below
			// moves the old values.
			String name1 = PreferenceHelper.getString("search_name1", "");
			String name2 = PreferenceHelper.getString("search_name2", "");
			String name3 = PreferenceHelper.getString("search_name3", "");
			String name4 = PreferenceHelper.getString("search_name4", "");
			String name5 = PreferenceHelper.getString("search_name5", "");

			// Slot 1 always gets the new keyword, whatever branch follows.
			PreferenceHelper.putString("search_name1", name);
			// A keyword already in history moves to the front. The slots above its old place shift
			// down by one and the slots below stay: [A,B,C,D,E] searched with C gives [C,A,B,D,E].
			// When it was already in slot 1, nothing else changes.
			if (name1.equals(name) || name2.equals(name) || name3.equals(name) || name4.equals(name) || name5.equals(name)) {
				if (name2.equals(name)) {
					PreferenceHelper.putString("search_name2", name1);
				} else if (name3.equals(name)) {
					PreferenceHelper.putString("search_name2", name1);
					PreferenceHelper.putString("search_name3", name2);
				} else if (name4.equals(name)) {
					PreferenceHelper.putString("search_name2", name1);
					PreferenceHelper.putString("search_name3", name2);
					PreferenceHelper.putString("search_name4", name3);
				} else if (name5.equals(name)) {
					PreferenceHelper.putString("search_name2", name1);
					PreferenceHelper.putString("search_name3", name2);
					PreferenceHelper.putString("search_name4", name3);
					PreferenceHelper.putString("search_name5", name4);
				}
			} else {
				// A new keyword shifts the filled slots down by one, into the first empty slot.
				// [A,B] plus F gives [F,A,B]. When slots 1 to 4 are all filled, slot 5 takes the
				// old slot 4 and the old slot 5 is dropped: [A,B,C,D,E] plus F gives [F,A,B,C,D].
				// With empty history, no branch matches and only slot 1 is written.
				if (!name1.equals("") && name2.equals("")) {
					PreferenceHelper.putString("search_name2", name1);
				} else if (!name2.equals("") && name3.equals("")) {
					PreferenceHelper.putString("search_name2", name1);
					PreferenceHelper.putString("search_name3", name2);
				} else if (!name3.equals("") && name4.equals("")) {
					PreferenceHelper.putString("search_name2", name1);
					PreferenceHelper.putString("search_name3", name2);
					PreferenceHelper.putString("search_name4", name3);
				} else if (!name4.equals("")) {
					PreferenceHelper.putString("search_name2", name1);
					PreferenceHelper.putString("search_name3", name2);
					PreferenceHelper.putString("search_name4", name3);
					PreferenceHelper.putString("search_name5", name4);
				}
			}

		} else {
			// The same moves as above, on the "mansearch_name" keys, used for every sex value
			// other than 0.
			String name1 = PreferenceHelper.getString("mansearch_name1", "");
			String name2 = PreferenceHelper.getString("mansearch_name2", "");
			String name3 = PreferenceHelper.getString("mansearch_name3", "");
			String name4 = PreferenceHelper.getString("mansearch_name4", "");
			String name5 = PreferenceHelper.getString("mansearch_name5", "");

			PreferenceHelper.putString("mansearch_name1", name);
			if (name1.equals(name) || name2.equals(name) || name3.equals(name) || name4.equals(name) || name5.equals(name)) {
				if (name2.equals(name)) {
					PreferenceHelper.putString("mansearch_name2", name1);
				} else if (name3.equals(name)) {
					PreferenceHelper.putString("mansearch_name2", name1);
					PreferenceHelper.putString("mansearch_name3", name2);
				} else if (name4.equals(name)) {
					PreferenceHelper.putString("mansearch_name2", name1);
					PreferenceHelper.putString("mansearch_name3", name2);
					PreferenceHelper.putString("mansearch_name4", name3);
				} else if (name5.equals(name)) {
					PreferenceHelper.putString("mansearch_name2", name1);
					PreferenceHelper.putString("mansearch_name3", name2);
					PreferenceHelper.putString("mansearch_name4", name3);
					PreferenceHelper.putString("mansearch_name5", name4);
				}
			} else {
				if (!name1.equals("") && name2.equals("")) {
					PreferenceHelper.putString("mansearch_name2", name1);
				} else if (!name2.equals("") && name3.equals("")) {
					PreferenceHelper.putString("mansearch_name2", name1);
					PreferenceHelper.putString("mansearch_name3", name2);
				} else if (!name3.equals("") && name4.equals("")) {
					PreferenceHelper.putString("mansearch_name2", name1);
					PreferenceHelper.putString("mansearch_name3", name2);
					PreferenceHelper.putString("mansearch_name4", name3);
				} else if (!name4.equals("")) {
					PreferenceHelper.putString("mansearch_name2", name1);
					PreferenceHelper.putString("mansearch_name3", name2);
					PreferenceHelper.putString("mansearch_name4", name3);
					PreferenceHelper.putString("mansearch_name5", name4);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
