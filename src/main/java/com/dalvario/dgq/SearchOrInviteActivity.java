/*
 * Reads the phone's address book and lists the contacts the server reports as having accounts,
 * with a search box in the list header that filters them by nickname. initViews adds the search
 * header, and initData builds the request client, parser, adapter and lists, then calls
 * loadContacts. When no contacts are read, the empty layout is shown, and its button or the search
 * icon opens ModifyMailListActivity. Otherwise initListView wires the list's refresh and load-more
 * to loadList. Each refresh sends contactMaps to the server, parses the reply into contactList and
 * drops the entries that do not match the typed text. Every edit of the search box starts a new
 * refresh.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.AddFriend.adapter.SearchOrInviteAdapter;
import com.dalvario.dgq.AddFriend.model.SearchOrInviteInfo;
import com.dalvario.dgq.data.ContactDao;
import com.dalvario.dgq.data.sqlite.SqliteContactDao;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.entity.enums.SearchAndInviteType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.SearchInviteParser;
import com.dalvario.dgq.util.ContactsReader;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchOrInviteActivity extends BaseActivity implements View.OnClickListener {
	private SearchInviteParser contactsModel;
	private ImageView backButton, searchDataButton;
	private List<SearchOrInviteInfo> contactList;
	private SearchOrInviteAdapter contactsAdapter;
	private AutoListView contactsListView;
	private TextView titleView, emptyTextView;
	private EditText searchEditText;
	private RelativeLayout emptyLayout;
	/**
	 * Prepared in initData and added at the head of searchResultList on every text change.
	 */
	SearchOrInviteInfo currentInfo = new SearchOrInviteInfo();
	private Context activityContext;
	boolean firstLoad = true;
	/**
	 * Starts empty and is replaced in loadContacts; its size decides between the empty layout and
	 * the list, and whether the buttons in onClick open the address-book screen.
	 */
	List<Map<String, Object>> contactMaps = new ArrayList<Map<String, Object>>();
	ContactDao contactDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_search_or_invite);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_back);
		titleView.setText("查找和邀请朋友");
		contactsListView = (AutoListView) findViewById(R.id.pull_contacts_list);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_post_list);
		emptyTextView = (TextView) findViewById(R.id.tv_search_no_bnt);
		searchDataButton = (ImageView) findViewById(R.id.btn_search_data);
		initSearchHeader();
	}

	@Override
	protected void initData() {
		activityContext = this;
		requestHelper = new RequestClient(activityContext);
		contactsModel = new SearchInviteParser();

		// The adapter is built over contactList, which loadList fills in place, so the adapter
		// sees each refresh without being rebuilt.
		contactDao = new SqliteContactDao(activityContext);
		currentInfo.setNickname("test");
		currentInfo.setTag(0);
		currentInfo.setSearchAndInviteType(SearchAndInviteType.contacts);
		contactList = new ArrayList<SearchOrInviteInfo>();
		contactsAdapter = new SearchOrInviteAdapter(activityContext, contactList, SearchAndInviteType.contacts);
		searchResultList = new ArrayList<SearchOrInviteInfo>();

		// Runs after the adapter and lists exist, because it may start a refresh at once through
		// initListView.
		loadContacts();
		searchDataButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		emptyTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_search_data:
		case R.id.tv_search_no_bnt:
			// The buttons only do something while no contacts were read; with contacts loaded, a
			// click does nothing.
			if (contactMaps.size() == 0) {
				showToast("请开启通讯录!");
				Intent intent = new Intent();
				intent.setClass(activityContext, ModifyMailListActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	private List<SearchOrInviteInfo> searchResultList;
	private RequestClient requestHelper;
	private void initSearchHeader() {
		// The header is added here, before initListView sets the adapter, so the search box sits
		// above the contact rows.
		View searchView = View.inflate(this, R.layout.dgq_include_search_contacts_top, null);
		contactsListView.setRefreshMode(ALVRefreshMode.BOTH);
		contactsListView.addHeaderView(searchView);
		searchEditText = (EditText) searchView.findViewById(R.id.et_search);
	}

	/**
	 * 加载通讯录
	 */
	private void loadContacts() {
		contactMaps = ContactsReader.readPhoneContacts(activityContext);
		if (contactMaps.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			searchDataButton.setBackgroundResource(R.drawable.icn_tongxinlu);
			emptyTextView.setText("开启通讯录");
		} else {
			emptyLayout.setVisibility(View.GONE);
			initListView(contactsAdapter, contactsListView, contactList, SearchAndInviteType.contacts);
		}
	
		// The watcher is attached in both branches. Each edit ends with startRefresh, which
		// reaches loadList through the refresh listener set in initListView, so the filter is
		// applied to a fresh server reply.
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchResultList.clear();
				searchResultList.add(currentInfo);
				for (int i = 0; i < contactList.size(); i++) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				contactsListView.startRefresh();
				contactsListView.setAdapter(contactsAdapter);
				searchEditText.setFocusable(true);
				searchEditText.setFocusableInTouchMode(true);
				searchEditText.requestFocus();
			}
		});
	}
	/**
	 * The adapter, list and type are passed in, so the same wiring could serve other lists; here
	 * it is called only for contacts.
	 */
	private void initListView(final SearchOrInviteAdapter adapter, final AutoListView listView, final List<SearchOrInviteInfo> list, final SearchAndInviteType searchType) {
		listView.setOnRefreshListener(new AutoListView.RefreshListener() {
			@Override
			public void onRefresh() {
				loadList(adapter, listView, list, ListenerType.onRefresh, searchType);
			}
		});
		listView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				loadList(adapter, listView, list, ListenerType.onload, searchType);
			}
		});
		// The first load starts here, and the adapter is attached right after.
		listView.startRefresh();
		listView.setAdapter(adapter);
	}

	private void loadList(final SearchOrInviteAdapter adapter, final AutoListView listView, final List<SearchOrInviteInfo> list, final ListenerType type, final SearchAndInviteType searchType) {
		if (type == ListenerType.onRefresh) {
			// The numbers read from the phone go to the server, which answers with those that
			// have an account.
			requestHelper.request(ApiRequests.findContactFriends(contactMaps), new ResultListener() {
				@Override
				public void onSuccess(int status, String message, Object data) {
					// A refresh replaces the list instead of adding to it.
					list.clear();
					contactsModel.parseSearchInfos(list, data);
					// Only the contacts whose nickname holds the search box's text are listed.
					String typed = searchEditText.getText().toString();
					for (Iterator<SearchOrInviteInfo> it = list.iterator(); it.hasNext();) {
						SearchOrInviteInfo info = it.next();
						info.setSearchAndInviteType(searchType);
						// An empty search box keeps every entry, since contains("") is true. A
						// null nickname is kept only while the box is empty. With "an" typed,
						// "Dan" stays and "Bob" is removed.
						if (info.getNickname() == null ? typed.length() > 0 : !info.getNickname().contains(typed)) {
							it.remove();
						}
					}
					adapter.notifyDataSetChanged();
					listView.onLoadComplete(true);
					// The end mark is taken from the server reply.
					listView.setEndMark(JsonUtils.getIntValue(data, "endMark"));
				}

				@Override
				public void onFailure(int status, String message, Object data) {
					// On failure the list stays as it was; only the loading state ends.
					listView.onLoadComplete(false);
				}
			});
		} else {
			// The whole address book comes in the refresh, so there is nothing more to load.
			listView.onLoadComplete(true);
			listView.setEndMark(1);
		}
	}

	boolean loading = false;
	@Override
	protected void onDestroy() {
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
