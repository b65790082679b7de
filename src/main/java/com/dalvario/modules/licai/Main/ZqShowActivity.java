/*
 * Shows the Zq entries for one order. initData shows a loading dialog, creates the presenter with
 * this activity as its ZqShowView, and sets up a header-topped list. It then asks the presenter to
 * load the entries for the "orderNumber" extra. The presenter reports back through getZqList,
 * showZqList, showError and hideLoading5. The confirm and back buttons both close the screen.
 */
package com.dalvario.modules.licai.Main;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.Main.Model.ZqShowEntity;
import com.dalvario.modules.licai.Main.presenter.ZqShowPresenter;
import com.dalvario.modules.licai.Main.adapter.ZqShowAdapter;
import com.dalvario.modules.licai.Main.callback.ZqShowView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 债权展示
 *
 */

public class ZqShowActivity extends CustomBaseActivity implements
		View.OnClickListener, ZqShowView {

	private TextView titleText;
	private AutoListView listView;
	private LinearLayout emptyLayout;
	private Button sureButton;
	private FrameLayout backLayout;
	private List<ZqShowEntity> entities = new ArrayList<>();
	private ZqShowAdapter adapter;
	private ZqShowPresenter presenter;
	private View headerView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zqshow_layout;
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.tv_center_txt);
		listView = (AutoListView) findViewById(R.id.alv_zqshow_list);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_zq_is_pp);
		sureButton = (Button) findViewById(R.id.btn_zq_sure);
		backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
		// The header row is inflated without a parent and added to the list in initData.
		headerView = getLayoutInflater().inflate(R.layout.ll_head_zqshow_item,
				null);
	}

	@Override
	protected void initData() {
		showLoadingDialog(false);
		presenter = new ZqShowPresenter(this);
		titleText.setText("玖富债权展示");
		// The list is filled only by the single load started at the end of initData; its refresh
		// mode is DISABLE.
		listView.setRefreshMode(ALVRefreshMode.DISABLE);
		listView.addHeaderView(headerView);
		adapter = new ZqShowAdapter(context, entities);
		listView.setAdapter(adapter);
		Intent intent = getIntent();
		String orderNumber = intent.getStringExtra("orderNumber");
		// The order number is passed as read, so a missing extra reaches the presenter as null.
		presenter.loadZqShows(orderNumber);
		bindClickListeners();
	}

	private void bindClickListeners() {
		sureButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// There is no break here, so the confirm button falls through to the back case and also
		// calls finish.
		case R.id.btn_zq_sure:

		case R.id.fl_left_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public List<ZqShowEntity> getZqList() {
		// Returns the field itself, not a copy, so callers see the same list object.
		return this.entities;
	}

	@Override
	public void showZqList(List<ZqShowEntity> list) {
		hideProgress2();
		this.entities = list;
		if (list.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(LinearLayout.GONE);
		}
	}

	@Override
	public void showError(String errorString) {
		hideProgress2();
		showToast(errorString);
	}

	@Override
	public void hideLoading5() {
		adapter.notifyDataSetChanged();
	}

}
