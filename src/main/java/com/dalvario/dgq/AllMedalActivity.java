/*
 * Shows a user's medal center: one grid of earned medals and one of the rest, both filled from a
 * single cached medal-list request. initData reads the target uid and the optional task-reward
 * extras, wires both adapters to their lists, and starts loadMedals; every success or cache
 * callback runs updateMedals, which splits the data into the two lists and refreshes both grids.
 * Tapping a medal puts that grid's list in the app cache under "allmedal" and opens
 * MedalShowActivity at the tapped position. onResume reloads once when the "is_get" preference is
 * 1, and after a "task" launch it shows the reward dialog once.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.MedalListAdapter;
import com.dalvario.dgq.parser.MedalParser;
import com.dalvario.dgq.entity.MedalData;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.view.GrivdViewWithScrollView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章中心
 */
public class AllMedalActivity extends BaseActivity implements
		View.OnClickListener {
	private GrivdViewWithScrollView myMedalGrid;
	private GrivdViewWithScrollView allMedalGrid;
	private MedalListAdapter myMedalAdapter;
	private MedalListAdapter allMedalAdapter;
	private MedalParser medalLoader;
	private String from;
	private TextView tvMyMedal;
	/**
	 * Whose medals are shown; defaults to 0 and is compared with the session uid to choose the
	 * titles.
	 */
	private int uid;
	private TextView tvNoMedal;
	private List<MedalData> myMedals;
	private List<MedalData> allMedals;
	private String medalName;
	private String icon;
	private int money;
	private int experience;
	/**
	 * Together with medalName, icon, money and experience, forwarded to the reward dialog after a
	 * "task" launch.
	 */
	private int umId;
	private ImageView btnBack;
	private TextView tvBack;
	private TextView tvMyMedalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_all_medal);
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The "is_get" flag is removed after reloading, so one flag causes one reload.
		if(prefs.getInt("is_get", 0)==1){
			loadMedals();
			prefs.remove("is_get");
		}
		if(from!=null&&from.equals("task")){
			Intent intent=new Intent(context,MedalAlertDailogActivity.class);
			intent.putExtra("um_id",umId);
			intent.putExtra("medal_name",medalName);
			intent.putExtra("icon",icon);
			intent.putExtra("experience",experience);
			intent.putExtra("money",money);
			intent.putExtra("is_get",1);
			startActivity(intent);
			// Clearing from keeps later resumes from opening the dialog again.
			from="";
		}
	}

	@Override
	protected void initViews() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setText("勋章中心");
		tvMyMedal = (TextView) findViewById(R.id.tv_my_medal);
		tvNoMedal = (TextView) findViewById(R.id.tv_no_medal);
		myMedalGrid = (GrivdViewWithScrollView) findViewById(R.id.gv_my_medal);
		allMedalGrid = (GrivdViewWithScrollView) findViewById(R.id.gv_all_medal);
		tvMyMedalCount = (TextView) findViewById(R.id.tv_my_medal_count);
	}

	@Override
	protected void initData() {
		medalLoader = new MedalParser();
		uid = getIntent().getIntExtra("uid", 0);
		from = getIntent().getStringExtra("from");
		medalName = getIntent().getStringExtra("medal_name");
		icon = getIntent().getStringExtra("icon");
		money = getIntent().getIntExtra("money", 0);
		experience = getIntent().getIntExtra("experience", 0);
		umId = getIntent().getIntExtra("um_id", 0);
		myMedals = new ArrayList<MedalData>();
		allMedals = new ArrayList<MedalData>();
		// The last argument marks the grid: 1 for earned medals, 0 for all others; the click
		// listeners send the same value as medal_type.
		myMedalAdapter = new MedalListAdapter(context, myMedals,
				R.layout.dgq_all_medal_item, uid, 1);
		myMedalGrid.setAdapter(myMedalAdapter);
		allMedalAdapter = new MedalListAdapter(context, allMedals,
				R.layout.dgq_all_medal_item, uid, 0);
		allMedalGrid.setAdapter(allMedalAdapter);
		loadMedals();
		if(uid == BaseApp.userSession.uid){
     		tvMyMedal.setText("我的勋章");
     		tvNoMedal.setText("你还未获得勋章，快去努力吧");
     	}else{
     		tvMyMedal.setText("TA的勋章");
     		tvNoMedal.setText("TA还未获得勋章");
     	}
		myMedalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent;

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				intent = new Intent(context, MedalShowActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("medal_type", 1);
				intent.putExtra("uid", uid);
				// The shown screen reads the list from the cache, so the earned list is stored
				// before it starts.
				app.putCache("allmedal", myMedals);
				startActivity(intent);
			}
		});
		allMedalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent;

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				intent = new Intent(context, MedalShowActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("medal_type", 0);
				intent.putExtra("uid", uid);
				app.putCache("allmedal", allMedals);
				startActivity(intent);
			}
		});
		btnBack.setOnClickListener(this);
	}

	private void loadMedals() {
		// Success, network cache and offline cache all draw the grids; a failure only shows the
		// message.
		CacheAwareCallback callback = new CacheAwareCallback() {
			@Override
			public void onSuccess(int code, String msg, Object dataResult) {
				updateMedals(dataResult);
			}

			@Override
			public void onFailure(int code, String msg, Object dataResult) {
				showToast(msg);
			}

			@Override
			public void onNetworkCache(int code, String msg, Object dataResult) {
				updateMedals(dataResult);
			}

			@Override
			public void onOfflineCache(int code, String msg, Object dataResult) {
				updateMedals(dataResult);
			}
		};
		AsyncRequestClient.requestWithCache(ApiRequests.getMedalList(uid),
				callback);
	}

	private void updateMedals(Object dataResult) {
		// parseMedals gets the cleared list and its result replaces the field; "get" selects
		// earned medals and "notGet" the rest.
		myMedals.clear();
		allMedals.clear();
		myMedals = medalLoader.parseMedals(myMedals, dataResult, "get");
		allMedals = medalLoader.parseMedals(allMedals, dataResult, "notGet");
		// With no earned medals the grid is hidden and the "no medal" text shown in its place.
		if (myMedals.size() == 0) {
			tvNoMedal.setVisibility(View.VISIBLE);
			myMedalGrid.setVisibility(View.GONE);
		} else {
			tvNoMedal.setVisibility(View.GONE);
			myMedalGrid.setVisibility(View.VISIBLE);
		}
		// Example: three earned medals show as "(3)".
		tvMyMedalCount.setText("("+myMedals.size()+")");
		myMedalAdapter.notifyDataSetChanged();
		allMedalAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
