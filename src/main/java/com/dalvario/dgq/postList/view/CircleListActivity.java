/*
 * Shows a paged list of role users in an AutoListView with pull-to-refresh and load-more. The
 * "fromwhere" extra picks the title and the threadType sent to the server; any other value leaves
 * threadType at 0. Each load passes the shared pageNo to ApiRequests.getRoleUserList and feeds the
 * parsed rows into circleList, which the adapter displays. Tapping a row opens
 * PersionalCenterActivity for that row's uid.
 */
package com.dalvario.dgq.postList.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.adapter.CircleAdapter;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.postList.model.CircleModel;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.enums.ALVActionType;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class CircleListActivity extends CustomBaseActivity{
	/**
	 * Next page to request; refresh resets it to 1 and only a successful load advances it.
	 */
	private int pageNo=1;
	private AutoListView listView;
	private List<CircleModel> circleList=new ArrayList<CircleModel>();
	private CircleAdapter adapter;
	private ImageView backButton;
	private TextView emptyView;
	private int threadType;
	private TextView backText;
	@Override
	protected int getLayoutId() {
		return R.layout.dgq_list_them;
	}
	@Override
	protected void initViews() {
		backButton=(ImageView)findViewById(R.id.btn_back);
		backText=(TextView)findViewById(R.id.tv_back);
		listView=(AutoListView)findViewById(R.id.lv_them_here);
		emptyView=(TextView)findViewById(R.id.tv_empty);
	}
	@Override
	protected void initData() {
		int fromwhere =getIntent().getIntExtra("fromwhere",0);//1圈主 2.见习圈主 3.达人
		// Defaults to 0 when absent and is sent unchanged with every request.
		final int tid=getIntent().getIntExtra("tid",0);
		listView.setRefreshMode(ALVRefreshMode.BOTH);
		listView.setEmptyView(emptyView);
		if(fromwhere==1){
			backText.setText("圈主");
			threadType=2; 
		}else if(fromwhere==2){
			backText.setText("见习圈主");
			threadType=3; 
		}else if(fromwhere==3){
			backText.setText("达人");
			threadType=4;
		}
		
		adapter=new CircleAdapter(context, threadType, circleList, R.layout.circleadapter_item);
		listView.setOnRefreshListener(new AutoListView.RefreshListener() {
			@Override
			public void onRefresh() {
				// Reset before loading so a refresh always fetches the first page.
				pageNo = 1;
				loadCircles(ALVActionType.onRefresh,threadType,tid);
			}
		});
		listView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				loadCircles(ALVActionType.onload,threadType,tid);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Ignores clicks whose position has no matching entry in circleList.
				if (circleList.size() > position) {
					int uid = circleList.get(position).uid;
					Intent intent=new Intent(CircleListActivity.this,PersionalCenterActivity.class);
					intent.putExtra("uid",uid);
					startActivity(intent);
				}
			}
		});
		// Called only after the listeners above are registered.
		listView.notifyRefresh();
		listView.setAdapter(adapter);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 加载数据
	 * @param actionType
	 * @param type
	 * @param tid
	 */
	private  void loadCircles(final ALVActionType actionType,int type,int tid){
		AsyncRequestClient.request(ApiRequests.getRoleUserList(type, tid, pageNo), new ResultListener() {
			@Override
			public void onSuccess(int code, String message, Object data) {
				// A refresh drops the old rows so page 1 is not shown twice; load-more keeps them
				// and adds the new page.
				if (actionType == ALVActionType.onRefresh) {
					circleList.clear();
				}
				// The returned list replaces the field, which the click handler reads.
				circleList = JsonUtils.parseResultList(data, CircleModel.class,circleList);
				adapter.notifyDataSetChanged();
				// Advancing only here means a failed load-more retries the same page.
				pageNo++;
				// Passes the total row count, not the size of the page just loaded.
				listView.setPageSize(circleList.size());
				listView.onLoadComplete(true);
			}
			@Override
			public void onFailure(int code, String message, Object data) {
				showToast(message);
				// A failure reports a size of 0 and still ends the list's loading state.
				listView.setPageSize(0);
				listView.onLoadComplete(true);
			}
		});
	}
}
