/*
 * Shows the AboutMine list in an AutoListView with pull-to-refresh and load-more, and serves as
 * the AboutMineView for an AboutMinePresenter. onCreate finds the views before initData wires up
 * the presenter, adapter and listeners, because initData uses those views. Refresh resets page to
 * 1 before loading. Load-more reuses the current page, which the presenter advances through
 * showEmpty after a page arrives. The back image and the back text both close the screen.
 */
package com.dalvario.dgq.aboutMe.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.aboutMe.adapter.AboutMineAdapter;
import com.dalvario.dgq.aboutMe.model.AboutMine;
import com.dalvario.dgq.aboutMe.presenter.AboutMinePresenter;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.enums.ALVActionType;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在乎我的列表界面
 *
 */
public class AboutListActivity extends BaseActivity implements
		View.OnClickListener,AboutMineView{

	public List<AboutMine> data;
	public AboutMineAdapter adapter;
	public AboutMinePresenter presenter;
	private LinearLayout listContainer;
	private LinearLayout imageContainer;
	Context context;
	/**
	 * Page number handed to the presenter through getCount. It starts at 1 and is reset to 1 on
	 * every refresh.
	 */
	int page = 1;
	public AutoListView listView;
	private ImageView backButton;
	private TextView backText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_agree_mine);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		listView = (AutoListView) findViewById(R.id.lv_agreemine_list);
		listContainer = (LinearLayout) findViewById(R.id.ll_agreemine_list);
		imageContainer = (LinearLayout) findViewById(R.id.ll_agreemine_img);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backText = (TextView) findViewById(R.id.tv_back);
	}

	@Override
	protected void initData() {
		data = new ArrayList<AboutMine>();
		presenter = new AboutMinePresenter(this, AboutListActivity.this);
		backText.setText("在乎我的");
		context = AboutListActivity.this;

		// The adapter is built on the same list object that getItems first hands to the presenter.
		adapter = new AboutMineAdapter(context, listView, data,
				R.layout.dgq_agree_mine_item, 2, imageContainer,false);
		backButton.setOnClickListener(this);
		backText.setOnClickListener(this);
		listView.setRefreshMode(ALVRefreshMode.BOTH);
		listView.setOnRefreshListener(new AutoListView.RefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				presenter.loadData(ALVActionType.onRefresh);
			}
		});

		listView.setOnLoadListener(new AutoListView.LoadListener() {

			@Override
			public void onLoadMore() {
				presenter.loadData(ALVActionType.onload);
				
			}
		});
		listView.setAdapter(adapter);
		listView.notifyRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		// Both back controls fall through to the same finish call.
		case R.id.tv_back:
			finish();
		}

	}

	@Override
	public int getCount() {
		return page;
	}

	@Override
	public List<AboutMine> getItems() {
		return data;
	}

	@Override
	public void showData(List<AboutMine> list) {
		this.data = list;	
	}

	@Override
	public void refresh2() {
		adapter.notifyDataSetChanged();		
	}

	@Override
	public void setState(boolean success, int nextpage) {
		listView.onLoadComplete(success);
		listView.setEndMark(nextpage);
	}

	@Override
	public void showEmpty() {
		// Advances the page number that the next loadData request reads through getCount. The
		// presenter calls this after it delivers a page in onPageLoaded.
		page++;
		
	}

}
