/*
 * The list is built once from whatever the app cache holds under the key, with no request of its
 * own. When the cache holds nothing an empty list is used, so the screen opens empty instead of
 * failing. The adapter gets the list view, a 0 and the device id along with the rows.
 */
package com.dalvario.dgq;

import android.os.Bundle;
import android.view.View;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.DownLoadAppAdapter;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.DownLoadInfo;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载应用赚奖励：列出下载队列（应用缓存 "downList"）中的应用，下载、安装、打开由
 * DownLoadAppAdapter 完成并上报。
 */
public class DownLoadAPPActivity extends BaseActivity implements View.OnClickListener {

	private AutoListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_download_app);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		listView = (AutoListView) findViewById(R.id.lv_download_app);
		findViewById(R.id.iv_download_app_back).setOnClickListener(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initData() {
		Object cached = BaseApp.getInstance().getCache("downList", false);
		// The cast requires the cached value to be a List of DownLoadInfo; a null value becomes a
		// new empty list instead.
		List<DownLoadInfo> apps = cached != null ? (List<DownLoadInfo>) cached : new ArrayList<DownLoadInfo>();
		listView.setAdapter(new DownLoadAppAdapter(this, apps, R.layout.dgq_download_app_item, listView, 0,
				DeviceUtil.getDeviceId()));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
