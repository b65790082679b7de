/*
 * Lets a user pick a loan amount and term, shows what they must repay after the best matching
 * interest-free ticket, and starts the order flow. initData pairs cached money entries that share
 * a principal into (7-day, other-term) pairs and shows the first two pairs plus a "more" slot.
 * Tapping "more" either shows a quota dialog or, after 500 ms, swaps in the full list of pairs.
 * refreshSelectedMoney turns selectedIndex and loanDays into selectedMoney, rebuilds the ticket
 * choice from the list that onResume loads, and updates the repayment text. The next button calls
 * the presenter, whose callbacks lead to openUserInfoActivity, which passes amount, days, location
 * and ticket id on.
 */
package com.dalvario.modules.dagongloan.loanmain.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.location.city.CityFetcher;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.util.DialogDataHelper;
import com.dalvario.modules.dagongloan.util.SelectMoneyCache;
import com.dalvario.modules.dagongloan.util.SwitchConfig;
import com.dalvario.modules.dagongloan.dialog.TipDialog;
import com.dalvario.modules.dagongloan.loanmain.money.LoanMainPresenter;
import com.dalvario.modules.dagongloan.loanmain.selectmoney.SelectMoneyPair;
import com.dalvario.modules.dagongloan.loanuserinfo.UserInfoActivity;
import com.dalvario.modules.dagongloan.model.QuotaModel;
import com.dalvario.modules.dagongloan.model.SelectMoney;
import com.dalvario.modules.dagongloan.model.Tickets;
import com.dalvario.modules.dagongloan.weight.AppendButton.AdjustGroup;
import com.dalvario.modules.dagongloan.weight.AppendButton.AdjustLine;
import com.dalvario.modules.dagongloan.weight.DetermineDetailDialog;
import com.dalvario.modules.dagongloan.weight.FreeTicketsDialog;
import com.dalvario.modules.dagongloan.weight.HowQuotaDialog;
import com.dalvario.modules.dagongloan.weight.NewUserTicketDialog;
import com.dalvario.modules.dagongloan.weight.QuotaDialog;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.dbmanager.OP_type;
import com.dalvario.zhaogongzuowang.dbmanager.UserLogManager;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择借款
 */
public class SelectMoneyFragment extends BaseFragment implements View.OnClickListener, LoanView {
	/**
	 * address and city stay null until the CityFetcher callback runs, while longitude and latitude
	 * start empty; all four go unchanged into the intent built in openUserInfoActivity.
	 */
	private String address;
	/** 城市 */
	private String city;
	/** 经度 */
	private String longitude = "";
	/** 纬度 */
	private String latitude = "";
	private TextView timeLeftText;
	private TextView timeRightText;
	private TextView refundText;
	private Button nextButton;
	private TextView protocolText;
	private TextView dgdWhatText;
	private CheckBox agreeCheckBox;
	private LoadingDialog loadingDialog;
	private TipDialog tipDialog;
	/**
	 * Flat list read from SelectMoneyCache in initData; buildMoneyPairs pairs its entries and
	 * takes maxMoney from its last element.
	 */
	private List<SelectMoney> moneyList;
	/**
	 * Starts as an empty SelectMoney and is replaced only by refreshSelectedMoney; the repayment
	 * text, the detail dialog and both analytics events read its fee and payment fields.
	 */
	private SelectMoney selectedMoney;
	/**
	 * Used both as a button position and as a moneyPairs index; it is set from the tapped button's
	 * id. In the three-slot view, index 2 is the "more" slot.
	 */
	private int selectedIndex;
	/**
	 * 7 selects pair.first in refreshSelectedMoney; any other value selects pair.second.
	 */
	private int loanDays = 7;
	/**
	 * Default only; refreshSelectedMoney overwrites it with the parsed principal of the chosen
	 * entry.
	 */
	private int loanMoney = 500;
	private QuotaModel quotaModel;
	private LoanMainPresenter loanMainPresenter;
	private UserLogManager userLogManager;
	private Button time28Button;
	private TextView switchText;
	private ImageView switchImage;
	/** 是否同意协议 */
	private boolean isAgreed = false;
	/**
	 * Every pair of entries sharing a principal, in the order found; when the full list is shown,
	 * index i matches button i.
	 */
	private List<SelectMoneyPair> moneyPairs;
	private AdjustGroup moneyGroup;
	/**
	 * Points at AdjustGroup's static registry rather than a list built here, and is reassigned on
	 * each showMoneyOptions call.
	 */
	private ArrayList<Button> moneyButtons;
	/**
	 * Principal of the last cached entry, whatever its value; reported as maximumLimit when the
	 * fragment stops.
	 */
	private String maxMoney;/** 最高额度 */
	private String firstLoanInterestFreeText = "首次借款免利息";
	private String noCouponText = "没有可用免息券";
	private TextView currentDescText;
	/**
	 * Holds at most the first two pairs, followed by an empty pair that backs the "more" button.
	 */
	private List<SelectMoneyPair> displayPairs;
	private TextView auditRateText;
	/**
	 * Parsed from the audit-rate text; stays 0 when that text is empty or does not parse, and any
	 * value above 0 is reported as an old user.
	 */
	private int borrowCount;
	/**
	 * Kept as a field, so during the text loops it still holds the last button assigned.
	 */
	private Button tempButton;
	FreeTicketsDialog ticketDialog = null;
	/**
	 * The tickets from ticketList that fit loanMoney, sorted best first; refreshSelectedMoney
	 * rebuilds it on every call, and the tickets dialog marks entries through isCkecked.
	 */
	List<Tickets> availableTickets;
	/**
	 * Loaded and filtered in onResume, then narrowed to availableTickets for the current amount.
	 */
	private List<Tickets> ticketList;
	/**
	 * Null means no ticket. openUserInfoActivity swaps null for a Tickets with id 0, and
	 * trackConfirmLoan treats any id that is not above 0 as no ticket.
	 */
	private Tickets selectedTicket;
	private RelativeLayout detailLayout;
	private DetermineDetailDialog detailDialog;
	private LinearLayout freeTicketsLayout;
	

	@Override
	protected int getLayoutId() {
		return R.layout.dagongloan_loanmain_selectmoney;
	}

	/**
	 * Only binds views; initData dereferences these fields, so they must be bound before it runs.
	 */
	@Override
	protected void initViews(View root) {
		timeLeftText = (TextView) getViewById(R.id.selectmoney_tv_time_left);
		timeRightText = (TextView) getViewById(R.id.selectmoney_tv_time_right);
		refundText = (TextView) getViewById(R.id.selectmoney_tv_refund);
		nextButton = (Button) getViewById(R.id.selectmoney_btn_next);
		protocolText = (TextView) getViewById(R.id.selectmoney_tv_protocol);
		dgdWhatText = (TextView) getViewById(R.id.selectmoney_tv_dgd_what);
		time28Button = (Button) getViewById(R.id.selectmoney_tv_time_right_28);
		switchText = (TextView) getViewById(R.id.selectmoney_item_tv_switch);
		switchImage = (ImageView) getViewById(R.id.selectmoney_item_switch);
		agreeCheckBox = (CheckBox) getViewById(R.id.cb_confirminfo_agree);

		auditRateText = (TextView) getViewById(R.id.tv_auditRate);
		detailLayout = (RelativeLayout) getViewById(R.id.rl_detial);
		freeTicketsLayout = (LinearLayout) getViewById(R.id.ll_free_tickets);
		currentDescText = (TextView) getViewById(R.id.tv_current_desc);
		moneyGroup = (AdjustGroup) getViewById(R.id.ll_loan_select_money);
	}

	@Override
	protected void initData() {
		availableTickets =new ArrayList<>();
		// The same audit-rate text is shown as is and also mined for the borrow count.
		String rate = DialogDataHelper.loadDialogDatas().auditRate;
		try {
			if (!TextUtils.isEmpty(rate)) {
				auditRateText.setText(rate);
				// Text without 通过率 is read as a count between the first 款 and the first 次, e.g.
				// "已借款3次" gives "3". A missing marker or a non-numeric part throws, and the catch
				// below leaves borrowCount at 0.
				if (!rate.contains("通过率")) {
					String m = rate.substring(rate.indexOf("款") + 1,
							rate.indexOf("次"));
					borrowCount = Integer.parseInt(m);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		trackEvent("dgd-jiekuan");
		// context is assigned here, before the dialogs and the presenter below are built with it.
		context = getContext();	
		loadingDialog = new LoadingDialog(context);
		tipDialog = new TipDialog(context);
		moneyList = new ArrayList<>();
		selectedMoney = new SelectMoney();
		moneyPairs = new ArrayList<>();
		displayPairs = new ArrayList<>();
		// 初始化presenter
		loanMainPresenter = new LoanMainPresenter(this, context);
		userLogManager = UserLogManager.getInstance();

		// Writes all four location fields from whatever the callback passes, without looking at
		// errorCode.
		fetchListener = new CityFetcher.FetchListener() {

			@Override
			public void onFetched(int errorCode, String latitude, String longitude, String city, String address) {

				SelectMoneyFragment.this.latitude = latitude;
				SelectMoneyFragment.this.longitude = longitude;
				SelectMoneyFragment.this.city = city;
				SelectMoneyFragment.this.address = address;
			}
		};
		cityFetcher = new CityFetcher(fetchListener);
		cityFetcher.start();
		// Replaces the empty list created above with the cached entries that buildMoneyPairs
		// reads.
		moneyList = SelectMoneyCache.loadSelectMoney();

		protocolText.setText(Html
				.fromHtml("我同意安心借钱<font color='#399cff'>《借款协议》</font>"));
		// All these views share onClick, which dispatches on the view id.
		setOnClickListeners(this, timeLeftText, timeRightText, nextButton,
				protocolText, dgdWhatText, time28Button, switchText,
				switchImage,detailLayout,freeTicketsLayout);
		// 是否同意协议
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAgreed = isChecked;
				if (isChecked) {
					nextButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
				} else {
					nextButton.setBackgroundResource(R.drawable.dgd_loan_btn_next);
				}
			}
		});
		// Checking only after the listener is set makes the initial state also apply the red
		// background to the next button.
		agreeCheckBox.setChecked(true);
		isAgreed = true;
		quotaModel = QuotaModel.get();
		// isMention 1 and 2 both show QuotaDialog, differing only in its boolean flag; any other
		// value shows nothing.
		if (quotaModel.getIsMention() == 1){
				QuotaDialog quotaDialog = new QuotaDialog(getActivity(), quotaModel.getMessage(),true);
				quotaDialog.show();
		} else if (quotaModel.getIsMention() == 2){
				QuotaDialog quotaDialog = new QuotaDialog(getActivity(), quotaModel.getMessage(),false);
				quotaDialog.show();
		}
		
		// Order matters: buildDisplayPairs copies from moneyPairs, so the pairs must be built
		// first.
		buildMoneyPairs();
		buildDisplayPairs();
		// Deferred with View.post, so the buttons are bound on a later turn of the UI thread's
		// message queue rather than inside initData.
		refreshMoneyGroupLater();
		// An optional JSON string stored under select_dialog; a dialog appears only when one is
		// stored.
		String selectDiplay = sharedSettings.getString("select_dialog", null);
		if(selectDiplay !=null){
			showSelectDialog(selectDiplay);
			
		}
		
	}

	private void refreshMoneyGroupLater() {
		moneyGroup.post(new Runnable() {

			@Override
			public void run() {
				showMoneyOptions(displayPairs, true);
			}
		});
	}

	/**
	 * Rebinds moneyGroup to the given pairs: display true is the three-slot view, false the full
	 * list. The flag is captured in the click listener, so a later tap knows which view it came
	 * from. Any previous selection is re-highlighted if the new button list is long enough.
	 */
	private void showMoneyOptions(List<SelectMoneyPair> pairs,
			final boolean display) {
		moneyGroup.removeAllViews();
		moneyGroup.bindData(pairs, new AdjustLine.ButtonClickListener() {
			@Override
			public void onButtonClick(Button button) {
				onMoneyOptionSelected(button, display);
			}
		});
		moneyButtons = AdjustGroup.ButtonRegistry.buttons;
		if (display) {
			setDisplayButtonTexts();
		} else {
			setOptionButtonTexts();
		}
		// If selectedIndex is past the end of the new buttons, nothing is highlighted.
		if (moneyButtons.size() > selectedIndex) {
			Button button = moneyButtons.get(selectedIndex);
			highlightButton(button);
		}
	}

	/**
	 * Slot 2 is always labelled 更多; other slots show the 7-day entry's principal, or the second
	 * entry's principal if there is no 7-day entry. Example: pairs for 500 and 1000 give "500元",
	 * "1000元", "更多". With fewer than two pairs, index 0 is the empty pair, which has neither
	 * entry, so its button text is left as is.
	 */
	private void setDisplayButtonTexts() {
		for (int i = 0; i < displayPairs.size(); i++) {
			if (moneyButtons.size() > i) {
				tempButton = moneyButtons.get(i);
			}
			SelectMoneyPair pair = displayPairs.get(i);
			if (tempButton != null) {
				if (i == 2) {
					tempButton.setText("更多");
				} else if (pair.first != null) {
					tempButton.setText(pair.first.principal + "元");
				} else if (pair.second != null) {
					tempButton.setText(pair.second.principal + "元");
				}
			}
		}
	}

	/**
	 * Reads the registry by pair index, so it needs at least as many buttons as moneyPairs has
	 * entries.
	 */
	private void setOptionButtonTexts() {
		for (int i = 0; i < moneyPairs.size(); i++) {
			tempButton = AdjustGroup.ButtonRegistry.buttons.get(i);
			SelectMoneyPair pair = moneyPairs.get(i);
			if (pair.first != null) {
				tempButton.setText(pair.first.principal + "元");
			} else if (pair.second != null) {
				tempButton.setText(pair.second.principal + "元");
			}
		}
	}

	/**
	 * Shows NewUserTicketDialog only when the JSON has a non-null title; message is read through
	 * JsonUtils, and JSON that fails to parse shows nothing.
	 */
	private void showSelectDialog(String selectDiplay) {
		try {
			JSONObject js = new JSONObject(selectDiplay.toString());
			if (js != null && !js.isNull("title")) {
				String title = JsonUtils.getStringValue(js,
						"title");
				String msg = JsonUtils.getStringValue(js,
						"message");
				NewUserTicketDialog dialog = new NewUserTicketDialog(context,
						msg, title);
				dialog.show();
			}
		} catch (JSONException e) {
			// malformed dialog data is ignored
		}

	}

	/**
	 * Compares every entry with each later one and makes a pair for every equal principal. The
	 * first slot gets m1 if m1 is 7 days, otherwise m2, whatever m2's days. Example: [500/7,
	 * 500/14, 1000/7, 1000/14] gives (500/7, 500/14) and (1000/7, 1000/14). Entries with no
	 * partner are dropped, and three entries with one principal make three pairs.
	 */
	private void buildMoneyPairs() {
		for (int i = 0; i < moneyList.size(); i++) {
			SelectMoney m1 = moneyList.get(i);
			for (int j = i + 1; j < moneyList.size(); j++) {
				SelectMoney m2 = moneyList.get(j);
				if (m1.principal.equals(m2.principal)) {
					SelectMoneyPair pair = new SelectMoneyPair();
					if (m1.loanDays == 7) {
						pair.first = m1;
						pair.second = m2;
					} else {
						pair.first = m2;
						pair.second = m1;
					}
					moneyPairs.add(pair);
				}
			}
			if (i == moneyList.size() - 1) {
				maxMoney = moneyList.get(i).principal;
			}
		}
	}

	/**
	 * Copies the first two pairs only when there are at least two, so with 0 or 1 pairs the list
	 * is just the empty "more" pair at index 0.
	 */
	private void buildDisplayPairs() {
		if (moneyPairs.size() >= 2) {
			for (int i = 0; i < 2; i++) {
				displayPairs.add(moneyPairs.get(i));
			}
		}
		displayPairs.add(new SelectMoneyPair());
	}

	/**
	 * The button id becomes the index, and lastSelectedIndex keeps the last non-"more" choice so
	 * it can be restored after the quota dialog. Analytics labels index 0 and 1 by amount; index 2
	 * is labelled "more" only in the three-slot view.
	 */
	private void onMoneyOptionSelected(Button sender, final boolean display) {
		selectedIndex = sender.getId();
		if (selectedIndex != 2) {
			lastSelectedIndex = selectedIndex;
		}
		// Highlights the tapped button first, so "more" also looks selected while its dialog or
		// loading spinner is up.
		highlightButton(sender);
		if (selectedIndex == 0) {
			AnalyticsUtil.trackElementClick("借款首页-借500元", sender);
		} else if (selectedIndex == 1) {
			AnalyticsUtil.trackElementClick("借款首页-借1000元", sender);
		} else if (display) {
			AnalyticsUtil.trackElementClick("借款首页-借更多", sender);
		}
		if (display) {
			if (selectedIndex == 2) {
				// With an upgrade method, "more" only explains how to raise the quota; on dismiss
				// the previous choice is highlighted and selected again.
				if (quotaModel.isUpMethod()) {
					HowQuotaDialog howQuotaDialog = new HowQuotaDialog(context,
							quotaModel.getUpMessage());
					howQuotaDialog.show();
					howQuotaDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									selectedIndex = lastSelectedIndex;
									if (moneyButtons.size() > selectedIndex) {
										highlightButton(moneyButtons
												.get(selectedIndex));
									}
									refreshSelectedMoney();
								}
							});
				} else {
					loadingDialog.showLoadingOptional("加载中", false);
					// The full list is swapped in 500 ms later on the UI thread. If the fragment
					// has lost its activity by then, the timer is cancelled and nothing is
					// touched.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							final Activity activity = getActivity();
							if (activity == null) {
								timer.cancel();
								return;
							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadingDialog.dismiss();
									// After expanding, index 2 (the third amount, the first one
									// not shown before) is chosen when there are more than two
									// pairs, otherwise index 0. Passing false means later taps in
									// the full list never count as "more".
									if(moneyPairs.size() > 2){
										selectedIndex = 2;
									}else {
										selectedIndex =0;
									}
									showMoneyOptions(moneyPairs, false);
									refreshSelectedMoney();
									timer.cancel();
								}
							});
						}
					}, 500);
				}
			} else
				refreshSelectedMoney();
		} else
			refreshSelectedMoney();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 7 days selects pair.first in refreshSelectedMoney, and each term button logs its own
		// operation code.
		case R.id.selectmoney_tv_time_left:
			loanDays = 7;
			highlightTimeOption(timeLeftText, timeRightText);
			refreshSelectedMoney();
			AnalyticsUtil.trackElementClick("借款首页-借7天", timeLeftText);
			userLogManager.saveOperationLog("002", "", "", OP_type.onClick);
			break;
		// 14 days, like any value other than 7, selects pair.second.
		case R.id.selectmoney_tv_time_right:
			loanDays = 14;
			highlightTimeOption(timeRightText, timeLeftText);
			AnalyticsUtil.trackElementClick("借款首页-借14天", timeRightText);
			refreshSelectedMoney();

			userLogManager.saveOperationLog("003", "", "", OP_type.onClick);
			break;
		// Leaves loanDays unchanged and only explains a 14-day loan renewed for 14 more days, with
		// the return date set to today plus 28 days.
		case R.id.selectmoney_tv_time_right_28:
			AnalyticsUtil.trackElementClick("借款首页-借28天", time28Button);
			trackEvent("dgd_28tian");
			userLogManager.saveOperationLog("042", "", "", OP_type.onClick);
			String currentDate = DateUtil.formatDate(new Date());
			String returnDate = DateUtil.addDays(currentDate, 28);
			SelectDayDialog selectDayDialog = new SelectDayDialog(
					getContext(),
					"- " + currentDate + "日 申请" + loanMoney
							+ "元 14天借款",
					"- 借款通过后申请续期14天",
					"- 还款时间为：" + returnDate + "日");
			selectDayDialog.show();
			break;
		case R.id.ll_free_tickets:
			// For a first loan the ticket picker is blocked and only a toast is shown.
			if(FashionStatue.Builder().isInterest){
				showToast(firstLoanInterestFreeText);
				return;
			}
			AnalyticsUtil.trackElementClick("借款首页-免息卷", freeTicketsLayout);
			if (availableTickets == null || availableTickets.size() == 0) {
				showToast(noCouponText);
				return;
			}
			ticketDialog = new FreeTicketsDialog(getContext(), loanMoney, loanDays, availableTickets);
			ticketDialog.show();
			ticketDialog.setListener(new FreeTicketsDialog.OnTicketSelectedListener() {
				@Override
				public void onConfirm(Tickets selectedTickets) {
					// Marks only the ticket that is the same object as the one picked. The
					// repayment becomes paymentAccout minus ticketMoney, e.g. 515 and 15 give
					// "500元(已减免15元)".
					for (int i = 0; i < availableTickets.size(); i++) {
						availableTickets.get(i).isCkecked = false;
						if (availableTickets.get(i) == selectedTickets) {
							availableTickets.get(i).isCkecked = true;
						}
					}
					selectedTicket = selectedTickets;
					ticketDialog.dismiss();
					currentDescText.setText("正在使用" + selectedTickets.ticketMoney + "元免息卷");
					refundText.setText((selectedMoney.paymentAccout
							- selectedTickets.ticketMoney)
							+ "元(已减免" + selectedTickets.ticketMoney + "元)");
				}
			});

			break;
		// All three views open the same detail dialog.
		case R.id.rl_detial:
		case R.id.selectmoney_item_tv_switch:
		case R.id.selectmoney_item_switch:
			AnalyticsUtil.trackElementClick("借款首页-应还详情", switchText);
			// Uses the entry's own dueDay when present, otherwise today plus loanDays.
			String loanEndDate = TextUtils.isEmpty(selectedMoney.dueDay) ? DateUtil
					.addDays(DateUtil.formatDate(new Date()), loanDays)
					: selectedMoney.dueDay;
			DetermineDetailDialog.Builder builder = new DetermineDetailDialog.Builder(context)
					.setTitle("借款详情")
					.setLoanAmount("" + loanMoney)
					.setDay(loanEndDate)
					.setTrial(formatNumber(selectedMoney.vettingFee) + "元")
					.setManageExpense(formatNumber(selectedMoney.mangeFee) + "元")
					.setLateFee("0元")
					.setFine("0元")
					.setInterestExpense(formatNumber(selectedMoney.interest) + "元")
					.setConfirmText("知道了");
			if (selectedTicket != null) {
				builder.setFreeTicketsExpense(selectedTicket.ticketMoney + "元");
			}else {
				builder.setFreeTicketsExpense("0元");
			}
			// The interest row and the amount from SwitchConfig appear only for a first loan.
			if(FashionStatue.Builder().isInterest){
				builder.setShowInterest(true);
				builder.setAmountMoney(SwitchConfig.getAmountText(loanMoney, loanDays));
			}else {
				builder.setShowInterest(false);
			}
			detailDialog = builder.build();
			detailDialog.show();
			detailDialog.setCallback(new DetermineDetailDialog.DetermineCallback() {
				@Override
				public void onConfirm() {
					detailDialog.dismiss();
				}
			});
			break;
		case R.id.selectmoney_btn_next:
			AnalyticsUtil.trackElementClick("确认借款下一步", nextButton);
			// Without login, the login screen opens and the host activity is finished.
			if (BaseApp.isLogin()) {
				dbManager.logOperation("391", OpType.onClick);
				if (isAgreed) {
					// Disabled before the presenter call, so repeated taps cannot start a second
					// check; showError and onResume enable it again.
					nextButton.setClickable(false);
					nextButton.setEnabled(false);
					userLogManager.saveOperationLog("012", "", "",
							OP_type.onClick);
					loanMainPresenter.checkCanCreateOrder();
				} else {
					showToast("请先同意安心找工作借款协议");
				}
			} else {// 登录
				openActivity(Loging_Activity.class);
				getActivity().finish();
			}
			break;
		case R.id.selectmoney_tv_protocol:// 借款协议
			AnalyticsUtil.trackElementClick("借款首页-借款协议", protocolText);
			// Any exception while starting the protocol page is printed, and operation 004 is
			// logged either way.
			try {
				trackEvent("shouye-xieyi");
				Intent intent = new Intent();
				intent.setClass(context,
						DgdProtocolWebViewActivity.class);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userLogManager.saveOperationLog("004", "", "", OP_type.onClick);
			break;
		case R.id.selectmoney_tv_dgd_what:// 悬浮框——什么是安心借钱
			LoanMainDialog loanMainDialog = new LoanMainDialog(context, true,
					R.style.dgq_dialogP);
			loanMainDialog.show();
			break;
		}
	}

	/**
	 * Starts at 0, so dismissing the quota dialog before any other tap falls back to the first
	 * amount.
	 */
	private int lastSelectedIndex = 0;
	private CityFetcher cityFetcher;
	private CityFetcher.FetchListener fetchListener;

	/**
	 * Resolves the entry for selectedIndex and loanDays, then picks and shows the best ticket. An
	 * index out of range, a null entry or an empty principal shows a toast and returns early,
	 * leaving loanMoney, the tickets and the texts from the last good selection.
	 */
	private void refreshSelectedMoney() {
		if (moneyPairs.size() > selectedIndex) {
			if (loanDays == 7) {
				selectedMoney = moneyPairs.get(selectedIndex).first;
			} else {
				selectedMoney = moneyPairs.get(selectedIndex).second;
			}
		} else {
			showToast("获取数据失败!");
			return;
		}
		if (selectedMoney == null) {
			showToast("获取数据失败!");
			return;
		}
		if (TextUtils.isEmpty(selectedMoney.principal)) {
			showToast("获取金额失败!");
			return;
		}
		loanMoney = Integer.parseInt(selectedMoney.principal);
		availableTickets.clear();
		if(ticketList != null && ticketList.size() > 0){
			for (int i = 0; i< ticketList.size(); i++) {
				// A ticketAllMoney of 0 matches every amount; otherwise it must equal loanMoney
				// exactly.
				if (ticketList.get(i).ticketAllMoney == loanMoney || ticketList.get(i).ticketAllMoney == 0) {
					availableTickets.add(ticketList.get(i));
				}
			}
			// Sorts larger ticketMoney first; on a tie, larger ticketAllMoney first; on a further
			// tie, the sign of compareDates on invalidate becomes -1, 0 or 1. Example: (20, 1000),
			// (20, 0), (10, 500) stay in that order.
			Collections.sort(availableTickets, new Comparator() {
				@Override
				public int compare(Object o, Object o2) {
					Tickets s1 = (Tickets) o;
					Tickets s2 = (Tickets) o2;
					return compareTickets(s1, s2);
				}
	
				/**
				 * 优先级规则：免息券从大到小排，优惠券适用借款从大到小排，优惠券有效日期从小到大排
				 */
				public int compareTickets(Tickets a, Tickets b) {
					if (b.ticketMoney <= a.ticketMoney) {
						if (b.ticketMoney == a.ticketMoney) {
							if (a.ticketAllMoney < b.ticketAllMoney) {
								return 1;
							} else if (a.ticketAllMoney == b.ticketAllMoney) {
								int re = com.dalvario.zhaogongzuowang.time.DateUtil.compareDates(a.invalidate,
										b.invalidate);
								return (re > 0) ? 1 : ((re < 0) ? -1 : 0);
							} else if (a.ticketAllMoney > b.ticketAllMoney) {
								return -1;
							}
						} else if (b.ticketMoney < a.ticketMoney) {
							return -1;
						}
						return 0;
					}
					return 1;
				}
			});
			// Every refresh clears the marks and chooses the top ticket, so a choice made earlier
			// in the dialog does not survive a change of amount or term.
			for (int i = 0; i < availableTickets.size(); i++) {
				availableTickets.get(i).isCkecked = false;
			}
			if (availableTickets != null && availableTickets.size() > 0) {
				availableTickets.get(0).isCkecked = true;
				selectedTicket = availableTickets.get(0);
				// For a first loan the top ticket is still stored in selectedTicket, but the
				// repayment is shown without any deduction.
				if (FashionStatue.Builder().isInterest) {//首次借款时
					currentDescText.setText(firstLoanInterestFreeText);
					currentDescText.setTextColor(Color.parseColor("#399cff"));
					refundText.setText(selectedMoney.paymentAccout + "元");
				} else {
					freeTicketsLayout.setClickable(true);
					freeTicketsLayout.setEnabled(true);
					currentDescText.setText("正在使用" + availableTickets.get(0).ticketMoney + "元免息卷");
					refundText.setText((selectedMoney.paymentAccout - availableTickets.get(0).ticketMoney) +
									"元(已减免" + availableTickets.get(0).ticketMoney +"元)");
				}
			}else{
				selectedTicket = null;
				if (FashionStatue.Builder().isInterest) {
					currentDescText.setText(firstLoanInterestFreeText);
					refundText.setText(selectedMoney.paymentAccout + "元");
					
				} else {
					currentDescText.setText(noCouponText);
					refundText.setText(selectedMoney.paymentAccout + "元");
				}
			}
		}else{
			// With no tickets loaded, selectedTicket is cleared and the full paymentAccout is
			// shown.
			selectedTicket = null;
			if (FashionStatue.Builder().isInterest) {
				currentDescText.setText(firstLoanInterestFreeText);
				refundText.setText(selectedMoney.paymentAccout + "元");
			} else {
				currentDescText.setText(noCouponText);
				refundText.setText(selectedMoney.paymentAccout + "元");
			}
		}
	}

	/**
	 * Every button except selectedIndex is styled as unselected, so callers set selectedIndex to
	 * the button's position before calling; otherwise two buttons stay highlighted.
	 */
	private void highlightButton(Button button) {
		button.setTextColor(context.getResources().getColor(R.color.white));
		button.setBackgroundResource(R.drawable.dgd_bg_btn_blue);
		for (int i = 0; i < moneyButtons.size(); i++) {
			if (i != selectedIndex) {
				moneyButtons.get(i).setTextColor(Color.parseColor("#adbccc"));
				moneyButtons
						.get(i)
						.setBackgroundResource(
								R.drawable.loan_select_money_btn_condition);
			}
		}
	}

	/**
	 * The first argument gets the selected style and the second the unselected style.
	 */
	private void highlightTimeOption(TextView left, TextView right) {
		left.setTextColor(Color.parseColor("#FFFFFF"));
		right.setTextColor(Color.parseColor("#adbccc"));
		left.setBackgroundResource(R.drawable.dgd_bg_btn_blue);
		right.setBackgroundResource(R.drawable.loan_select_money_btn_condition);
	}

	/**
	 * Keeps the next button disabled and moves the flow on to the company status check.
	 */
	@Override
	public void onOrderAllowed() {
		nextButton.setClickable(false);
		nextButton.setEnabled(false);
		trackEvent("lijijiekuan-success");
		loanMainPresenter.loadCompanyStatus();
	}

	@Override
	public void onMyInfoLoaded() {
		// onMyInfoLoaded and onMyInfoFailed both open the info page. They differ only in the
		// dgdIsFirstInfo flag they store first.
		sharedSettings.putBoolean("dgdIsFirstInfo", true);// 第一次的标识
		openUserInfoActivity();
	}

	@Override
	public void onMyInfoFailed(String msg) {
		sharedSettings.putBoolean("dgdIsFirstInfo", false);// 不是第一次的标识
		openUserInfoActivity();
	}

	@Override
	public void showError(String error) {
		trackEvent("lijijiekuan-Not");
		nextButton.setClickable(true);
		nextButton.setEnabled(true);
		showErrorTip(error);
		trackConfirmLoan(false, error);
	}

	@Override
	public void onCompanyStatusChecked() {
		sharedSettings.putBoolean("dgd_isoverorder", false);
		// When dgdGetOderTrue is stored, the info page opens without calling loadUserAttributes.
		if (sharedSettings.getBoolean("dgdGetOderTrue", false)) {
			openUserInfoActivity();
		} else {
			loanMainPresenter.loadUserAttributes();
		}
	}

	/**
	 * Stores false for the first-time flag before asking the presenter to load the info again.
	 */
	@Override
	public void onMyInfoRetry() {
		sharedSettings.putBoolean("dgdIsFirstInfo", false);
		loanMainPresenter.loadMyInfo();
	}

	@Override
	public void onUserAttributesLoaded() {
		openUserInfoActivity();
	}

	/**
	 * Presenter callbacks can arrive after the fragment is detached; returning then avoids using
	 * context and startActivity without a host. Reaching here is also what records a successful
	 * confirmation.
	 */
	private void openUserInfoActivity() {
		if (!isAdded()) {
			return;
		}
		trackConfirmLoan(true, "无");
		trackEvent("xin-gerenxinxi");
		userLogManager.saveOperationLog("040", "", "", OP_type.onClick);
		Intent nowIntent = new Intent(context, UserInfoActivity.class);
		nowIntent.putExtra("is_select", true);// 由选金额页跳转的标识
		nowIntent.putExtra("money", loanMoney);
		nowIntent.putExtra("time", loanDays);
		nowIntent.putExtra("dgdLat", latitude);// 经纬度
		nowIntent.putExtra("dgdLng", longitude);
		nowIntent.putExtra("dgdCity", city);// 城市
		nowIntent.putExtra("dgdAddress", address);
		// A null ticket is replaced by a Tickets with id 0, so ticket_id 0 means no ticket, and
		// selectedTicket stays non-null afterwards.
		if (selectedTicket == null) {
			selectedTicket = new Tickets();
			selectedTicket.id = 0;
		}
		nowIntent.putExtra("ticket_id", selectedTicket.id);
		startActivity(nowIntent);
	}

	@Override
	public void showMessage(String msg) {
		showToast(msg);

	}

	/**
	 * ReturnDue subtracts the ticket only when its id is above 0, e.g. 515 minus 15 gives 500;
	 * null and id-0 tickets report the full payment. Any JSON error is printed and the event is
	 * not sent.
	 */
	private void trackConfirmLoan(boolean isSuccess, String errorMsg) {
		JSONObject properties = new JSONObject();
		try {
			properties.put("LoanAmount", loanMoney);
			properties.put("LoanDay", loanDays);
			if (selectedTicket == null) {
				/** 是否使用活动券 */
				properties.put("isUserTicket", false);
				/** 应还款 */
				properties.put("ReturnDue", selectedMoney.paymentAccout);
				/** 使用的活动券金额 */
				properties.put("UserTicketMoney", 0);
			} else if (selectedTicket.id > 0) {
				/** 是否使用活动券 */
				properties.put("isUserTicket", true);
				/** 使用的活动券金额 */
				properties.put("UserTicketMoney", selectedTicket.ticketMoney);
				/** 应还款 */
				properties.put("ReturnDue", selectedMoney.paymentAccout
						- selectedTicket.ticketMoney);
			} else {
				/** 是否使用活动券 */
				properties.put("isUserTicket", false);
				/** 使用的活动券金额 */
				properties.put("UserTicketMoney", 0);
				/** 应还款 */
				properties.put("ReturnDue", selectedMoney.paymentAccout);
			}
			/** 是否确认成功 */
			properties.put("isSuccess", isSuccess);
			/** 当isSuccess为false时，记录失败提示内容 */
			properties.put("errorMessage", errorMsg);
			AnalyticsUtil.trackEvent("ConfirmLoanEvent", properties);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * The callback returns for every index, so the tip only informs and starts no action.
	 */
	private void showErrorTip(String msg) {
		tipDialog.showTip(msg, new TipDialog.TipCallback() {
			@Override
			public void onResult(int index) {
				switch (index) {
				default:
					return;
				}
			}
		});
	}
	
	/**
	 * Runs on each resume: it enables the next button again after a submit and reloads tickets
	 * before refreshing the selection.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			nextButton.setClickable(true);
			nextButton.setEnabled(true);
			ticketList = DialogDataHelper.loadHoldTickets();
			if(ticketList != null && ticketList.size() > 0){
				// Goes backwards so remove(i) never shifts entries not yet visited. ticketType
				// "A&B" sets ticketAllMoney from A and ticketMoney from B, e.g. "1000&20" is worth
				// 20 on a 1000 loan, and status -1 entries are dropped.
				for (int i = ticketList.size() - 1; i >= 0 ; i--) {
					ticketList.get(i).ticketMoney = Integer.parseInt(ticketList.get(i).ticketType.split("&")[1]);
					ticketList.get(i).ticketAllMoney = Integer.parseInt(ticketList.get(i).ticketType.split("&")[0]);
					if(ticketList.get(i).status == -1){
						ticketList.remove(i);					
					}																			
				}
				if (ticketList != null && ticketList.size() > 0) {
					for (int i = ticketList.size()-1; i >= 0 ; i--) {
						// Drops tickets whose daysBetween from invalidate to today is positive.
						if (DateUtil.daysBetween(ticketList.get(i).invalidate,
								com.dalvario.zhaogongzuowang.time.DateUtil.getToday()) > 0) {
							ticketList.remove(i);
						}
					}
				}
			}
			// Any exception above, such as a malformed ticketType, skips this refresh, since the
			// catch covers the whole block.
			refreshSelectedMoney();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * A page snapshot is sent every time the fragment stops, not only once.
	 */
	@Override
    public void onStop() {
        super.onStop();
        trackBorrowingHomePage();
    }
	
	/**
	 * 埋点借款首页
	 */
	private void trackBorrowingHomePage() {
		JSONObject properties = new JSONObject();
		try {
			/** 是否首次借款 */
			properties.put("isInterest", FashionStatue.Builder().isInterest);
			/** 是否老用户 */
			if (borrowCount > 0) {
				properties.put("isOldUser", true);
			} else {
				properties.put("isOldUser", false);
			}
			/** 借款次数 */
			properties.put("BorrowMoneyNum", borrowCount);
			/** 是否可提额 */
			if (QuotaModel.get().getIsMention() == 1) {
				properties.put("isMention", true);
			} else {
				properties.put("isMention", false);
			}
			/** 最大额度 */
			if (!TextUtils.isEmpty(maxMoney)) {
				properties.put("maximumLimit", Integer.valueOf(maxMoney));
			} else {
				properties.put("maximumLimit", 0);
			}
			/** 是否有可用免息券 */
			if (availableTickets.size() > 0) {
				properties.put("isTicket", true);
				properties.put("TicketSize", availableTickets.size());
				int sum = 0;
				for (Tickets t : availableTickets) {
					sum += t.ticketMoney;
				}
				properties.put("TicketAllMoney", sum);
			} else {
				properties.put("isTicket", false);
				properties.put("TicketSize", 0);
				properties.put("TicketAllMoney", 0);
			}
			AnalyticsUtil.trackEvent("BorrowingHomePage", properties);
		} catch (Exception e) {
			e.printStackTrace();
			AnalyticsUtil.trackException(e.toString(), "BorrowingHomePage");
		}
	}
}
