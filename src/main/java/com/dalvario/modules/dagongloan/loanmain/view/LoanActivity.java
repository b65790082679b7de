/*
 * Hosts three bottom tabs that swap fragments inside selectmoney_main_fl. Every tap runs onClick,
 * which hides each of the four known fragments found by tag. It then adds or shows the one
 * fragment for the tapped tab, recolours the tab icons and labels, and commits. initData selects
 * the left tab at start and opens a popup when the intent carries PopupParams. onResume works out
 * whether the raiders red dot should show from the stored tickets and version names. It then
 * applies and clears the tab-jump flags kept in the FashionStatue singleton, so a flag set by
 * another screen picks a tab when this one comes back.
 */
package com.dalvario.modules.dagongloan.loanmain.view;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.jjbHome.model.DgdRefuse;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.modules.dagongloan.Means.feature.MeansFragment;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.loanmine.LoanMineFragment;
import com.dalvario.modules.dagongloan.loanmain.fragment.RefuseCountdownFragment;
import com.dalvario.modules.dagongloan.model.PopupParams;
import com.dalvario.modules.dagongloan.model.Tickets;
import com.dalvario.modules.dagongloan.util.DialogDataHelper;
import com.dalvario.modules.dagongloan.weight.CustomPopupDialog;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.dgq.base.DeviceUtil;

import java.util.List;

/**
 * 首页活动的初始化
 */
public class LoanActivity extends CustomBaseActivity<com.dalvario.base.CustomBaseBiz> implements View.OnClickListener {
	private LinearLayout leftTabLayout, centerTabLayout, rightTabLayout;
	private TextView leftTabText, rightTabText, centerTabText;
	private ImageView leftTabIcon, rightTabIcon, loanRaidersDot, centerTabIcon;
	/**
	 * This is read once from the intent extra "dgdRefuse". When it is present, the left tab shows
	 * the refusal countdown instead of the money selection page.
	 */
	private DgdRefuse refuse;

	@Override
	protected int getLayoutId() {
		return R.layout.dagongloan_loanmain_selectmoney_main;
	}

	@Override
	protected void initViews() {
		leftTabLayout = findViewCached(R.id.dagongloan_ll_bottom_left);
		rightTabLayout = findViewCached(R.id.dagongloan_ll_bottom_right);
		leftTabIcon = findViewCached(R.id.dagongloan_iv_bottom_left);
		leftTabText = findViewCached(R.id.dagongloan_tv_bottom_left);
		rightTabIcon = findViewCached(R.id.dagongloan_iv_bottom_right);
		rightTabText = findViewCached(R.id.dagongloan_tv_bottom_right);
		loanRaidersDot = findViewCached(R.id.loan_raiders_iv_dot);
		centerTabLayout = findViewCached(R.id.dagongloan_ll_bottom_center);
		centerTabIcon = findViewCached(R.id.dagongloan_iv_bottom_center);
		centerTabText = findViewCached(R.id.dagongloan_tv_bottom_center);
	}

	@Override
	protected void initData() {
		BaseApp.ActivityStack.getInstance().addActivity(this);
		refuse = (DgdRefuse) LoanActivity.this.getIntent().getSerializableExtra(
				"dgdRefuse");
		leftTabLayout.setOnClickListener(this);
		rightTabLayout.setOnClickListener(this);
		centerTabLayout.setOnClickListener(this);

		// The listeners are already attached at this point, so this click runs onClick and adds
		// the first left-tab fragment.
		leftTabLayout.performClick();
		setOnClickListeners(this, leftTabLayout, rightTabLayout);

		PopupParams popupParams = (PopupParams) LoanActivity.this
				.getIntent().getSerializableExtra("popupparams");
		if (popupParams != null) {
			new CustomPopupDialog(this, popupParams.title, popupParams.value)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = manager.beginTransaction();
		SelectMoneyFragment home = null;
		LoanMineFragment mine = null;
		RefuseCountdownFragment fragment = null;
		MeansFragment mean = null;
		// Each fragment is tagged with its class's simple name when it is added, so lookups by
		// that tag find it again and reuse it instead of adding a second one. Any exception in
		// this block is swallowed, and references not assigned by then stay null.
		try {
			home = (SelectMoneyFragment) manager
					.findFragmentByTag(SelectMoneyFragment.class
							.getSimpleName());
			mine = (LoanMineFragment) manager
					.findFragmentByTag(LoanMineFragment.class.getSimpleName());
			fragment = (RefuseCountdownFragment) manager
					.findFragmentByTag(RefuseCountdownFragment.class
							.getSimpleName());
			mean = (MeansFragment) manager
					.findFragmentByTag(MeansFragment.class.getSimpleName());
			// Every existing fragment is hidden first, so after the commit only the fragment shown
			// or added below is visible.
			if (home != null) {
				beginTransaction.hide(home);
			}
			if (mine != null) {

				beginTransaction.hide(mine);
			}
			if (fragment != null) {
				beginTransaction.hide(fragment);
			}
			if (mean != null) {
				beginTransaction.hide(mean);
			}
		} catch (Exception e) {

		}

		switch (v.getId()) {
			case R.id.dagongloan_ll_bottom_left:// 首页
				trackEvent("dgd-shouye");
				leftTabIcon.setImageResource(R.drawable.dgd_rb_left_select);
				rightTabIcon.setImageResource(R.drawable.dgd_rb_right);
				leftTabText.setTextColor(Color.parseColor("#399cff"));
				rightTabText.setTextColor(Color.parseColor("#858585"));
				centerTabIcon.setImageResource(R.drawable.dgd_found_normal);
				centerTabText.setTextColor(getResources().getColor(R.color.dgq_color_858585));
				// The left tab shows RefuseCountdownFragment when a refusal was passed in, and
				// SelectMoneyFragment otherwise. Each is created only on first use and shown again
				// after that.
				if (refuse != null) {
					if (fragment == null) {
						beginTransaction.add(R.id.selectmoney_main_fl, RefuseCountdownFragment.newInstance(refuse), RefuseCountdownFragment.class.getSimpleName());
					} else {
						beginTransaction.show(fragment);
					}
				} else {
					if (home == null) {
						beginTransaction.add(R.id.selectmoney_main_fl, new SelectMoneyFragment(), SelectMoneyFragment.class.getSimpleName());
					} else {
						beginTransaction.show(home);
					}
				}
				break;
			case R.id.dagongloan_ll_bottom_center:// 资料
				AnalyticsUtil.trackElementClick("首页资料", centerTabLayout);
				leftTabIcon.setImageResource(R.drawable.dgd_rb_left);
				rightTabIcon.setImageResource(R.drawable.dgd_rb_right);
				centerTabIcon.setImageResource(R.drawable.dgd_dound_press);
				leftTabText.setTextColor(getResources().getColor(R.color.dgq_color_858585));
				rightTabText.setTextColor(getResources().getColor(R.color.dgq_color_858585));
				centerTabText.setTextColor(getResources().getColor(R.color.dgq_color_399cff));
				if (mean != null) {
					beginTransaction.show(mean);
				} else {
					beginTransaction.add(R.id.selectmoney_main_fl, new MeansFragment(), MeansFragment.class.getSimpleName());
				}
				break;

			case R.id.dagongloan_ll_bottom_right:// 我的
				AnalyticsUtil.trackElementClick("首页我的", rightTabLayout);
				trackEvent("dgd-wodeyeman");
				leftTabIcon.setImageResource(R.drawable.dgd_rb_left);
				rightTabIcon.setImageResource(R.drawable.dgd_rb_right_select);
				leftTabText.setTextColor(Color.parseColor("#858585"));
				rightTabText.setTextColor(Color.parseColor("#399cff"));
				centerTabIcon.setImageResource(R.drawable.dgd_found_normal);
				centerTabText.setTextColor(getResources().getColor(R.color.dgq_color_858585));
				if (mine == null) {
					beginTransaction.add(R.id.selectmoney_main_fl, new LoanMineFragment(), LoanMineFragment.class.getSimpleName());
				} else {
					beginTransaction.show(mine);
				}
				break;
		}
		// commitAllowingStateLoss does not throw if the activity's state has already been saved,
		// but such a change can be lost if the activity is later restored.
		beginTransaction.commitAllowingStateLoss();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both the stored values and their defaults feed the red-dot decision: the version name
		// defaults to "0" and the ticket count defaults to 0.
		String versionNameLoan = settings.getString("versionNameLoan", "0");
		String versionName = DeviceUtil.getVersionName();
		List<Tickets> tickets = DialogDataHelper.loadHoldTickets();
		int ticketsSize = prefs.getInt("ticketsSize", 0);

		// With tickets present, the dot ends up visible only when the current version differs from
		// the stored one and the summed money below is positive; the ticket-count check is
		// overridden either way. For example, with a stored "0", a current "2.1" and one status-0
		// ticket worth 50 that passes the day check, money is 50, the versions differ, and the dot
		// shows.
		if (tickets != null && tickets.size() > 0) {
			if (tickets.size() == ticketsSize && versionName.equals(versionNameLoan)) {
				loanRaidersDot.setVisibility(ImageView.GONE);
			} else {
				loanRaidersDot.setVisibility(ImageView.VISIBLE);
			}

			// 到账红点
			int money = 0;
			for (int i = 0; i < tickets.size(); i++) {
				long days = DateUtil.daysBetween(tickets.get(i).invalidate, com.dalvario.zhaogongzuowang.time.DateUtil.getToday());
				// A ticket counts only when its status is 0 and DateUtil.daysBetween from its
				// invalidate date to today is zero or less.
				if (days <= 0 && tickets.get(i).status == 0) {
					money = money + tickets.get(i).ticketMoney;
				}
			}
			if (money == 0) {
				loanRaidersDot.setVisibility(ImageView.GONE);
			} else if (versionName.equals(versionNameLoan)) {
				loanRaidersDot.setVisibility(ImageView.GONE);
			}
		} else {
			// Without tickets, the dot shows exactly when the current version differs from the
			// stored version.
			if (versionName.equals(versionNameLoan)) {
				loanRaidersDot.setVisibility(ImageView.GONE);
			} else {
				loanRaidersDot.setVisibility(ImageView.VISIBLE);
			}
		}

		// goBackMain selects the home tab once and is then cleared. If Repay_bottom_index is also
		// set, the second click below decides which tab stays visible.
		if (FashionStatue.Builder().goBackMain) {
			leftTabLayout.performClick();
			FashionStatue.Builder().goBackMain = false;
		}

		// The values 1, 2 and 3 select the left, center and right tabs; any other value selects
		// nothing. The index is reset to 0 afterwards, so each request is applied only once.
		if (FashionStatue.Builder().Repay_bottom_index == 1) {
			leftTabLayout.performClick();
		} else if (FashionStatue.Builder().Repay_bottom_index == 2) {
			centerTabLayout.performClick();
		} else if (FashionStatue.Builder().Repay_bottom_index == 3) {
			rightTabLayout.performClick();
		}
		FashionStatue.Builder().Repay_bottom_index = 0;
	}
}
