/*
 * Lists the banks that card binding supports. initData sets the title and creates a presenter,
 * then hands the presenter the banks list to load. It builds the adapter on that same list object.
 * Tapping any row only closes the screen. Only the error and bank-list callbacks of BankCardView
 * do anything here.
 */
package com.dalvario.modules.dagongloan.lianlianPay.BankCard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.dagongloan.lianlianPay.BankCard.Model.SupporBank;
import com.dalvario.modules.dagongloan.lianlianPay.BankCard.view.BankCardView;
import com.dalvario.modules.dagongloan.lianlianPay.BankCard.presenter.BankCardPresenter;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class LookSupporCardActivity extends CustomBaseActivity implements BankCardView{

	private ListView bankListView;
	private TextView titleView;
	private BankCardPresenter presenter;
	private List<SupporBank> banks = new ArrayList<SupporBank>();
	private SupporBankAdapter adapter;
	@Override
	protected int getLayoutId() {
		return R.layout.act_look_card;
	}

	@Override
	protected void initViews() {
		bankListView = (ListView) findViewCached(R.id.lv_look_card);
		titleView = (TextView) findViewCached(R.id.dagongloan_tv_title);
		findViewCached(R.id.dagongloan_iv_message).setVisibility(View.GONE);
		
	}

	@Override
	protected void initData() {
		titleView.setText("支持银行");
		presenter = new BankCardPresenter(this);
		// loadSupportBanks runs before the adapter exists. The adapter is then built on this same
		// list object, so whatever the list holds at that point is what the rows display.
		presenter.loadSupportBanks(banks);
		adapter = new SupporBankAdapter(banks);
		bankListView.setAdapter(adapter);
		bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finish();
			}
		});
	}


	@Override
	public void showError(String error) {
		showToast(error);
	}

	/**
	 * notifyDataSetChanged makes the list view redraw its rows from the adapter's data.
	 */
	@Override
	public void showSupportBanks(List<SupporBank> banks) {
		this.banks = banks;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showResult(String url) {
		
	}

	@Override
	public void showResultError(String errormsg) {
		
	}


}
