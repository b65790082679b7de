/*
 * Shows a full-width list of hourly wages from WorkRecordDao anchored to the bottom of the screen,
 * and returns the tapped one to the caller. initViews must run before initData, because initData
 * attaches the adapter and click listeners to the views that initViews looked up. Tapping a row
 * sets result code 210 with the chosen HourWage under "select_item" and closes the screen. The
 * cancel text closes with no result, and the edit row opens SetHourWageActivity instead and also
 * closes.
 */
package com.dalvario.modules.xiaoshigong.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.modules.xiaoshigong.SetSalary.SetHourWageActivity;
import com.dalvario.modules.xiaoshigong.SetSalary.model.HourWage;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.modules.xiaoshigong.calendar.adapter.HourWageAdapter;
import com.dalvario.widget.srecyclerview.SRecyclerView;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class SelectHourWageActivity extends BaseActivity implements
		View.OnClickListener {
	Context context;
	private SRecyclerView recyclerView;
	private TextView cancelText;
	private LinearLayout editLayout;
	private List<HourWage> hourWages;
	private HourWageAdapter hourWageAdapter;
	private String guid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_hour_wage);
		setAnimated(false);
		// This entry animation pairs with the exit animation applied in finish(); each close path
		// in this class goes through finish(), so all of them slide out the same way.
		overridePendingTransition(R.anim.lc_pop_enter, 0);
		initViews();
		initData();
	}

	@Override
	protected void initStatusBar() {
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.lc_pop_exit);
	}

	@Override
	protected void initViews() {
		recyclerView = (SRecyclerView) findViewById(R.id.slv_list);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		editLayout = (LinearLayout) findViewById(R.id.ll_select_edit);

		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Stretching the window to the full screen width and pinning it to the bottom makes the
		// layout appear as a sheet along the lower edge.
		params.width = getResources().getDisplayMetrics().widthPixels;
		win.setGravity(Gravity.BOTTOM);
		win.setAttributes(params);
	}

	@Override
	protected void initData() {
		context = this;
		hourWages = WorkRecordDao.listHourWages();
		guid = getIntent().getStringExtra("guid");
		hourWageAdapter = new HourWageAdapter(hourWages);
		recyclerView.setAdapter(hourWageAdapter);
		recyclerView.setItemClickListener(new SRecyclerView.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Guards against a position past the end of the list. In that case no result is
				// set but the screen still closes, so the caller receives the default cancelled
				// result.
				if (hourWages.size() > position) {
					Intent intent = new Intent();
					intent.putExtra("select_item",
							hourWages.get(position));
					setResult(210, intent);
				}
				finish();
			}
		});
		cancelText.setOnClickListener(this);
		editLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel:
			finish();
			break;

		case R.id.ll_select_edit:
			Intent intent = new Intent(SelectHourWageActivity.this,
					SetHourWageActivity.class);
			intent.putExtra("isFirstSet", false);
			startActivity(intent);
			// Closing here means the caller gets no selection back; SetHourWageActivity is started
			// on its own with isFirstSet false.
			finish();
			break;

		default:
			break;
		}

	}
}
