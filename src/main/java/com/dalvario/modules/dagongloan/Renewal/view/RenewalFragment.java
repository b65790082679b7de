/*
 * Renewal screen for the cached loan order. It shows the cost and new due date for a 7- or 14-day
 * term and starts payment through RepayWithholdPresenter. initData creates the presenter and loads
 * pay statuses. onResume reloads the order, restores the term from the "performClick" setting,
 * keeps only the price rows for the order's principal and refreshes the amounts. The next button
 * calls selectPayChannel, at most once per second. The presenter answers through the RepayView
 * callbacks, most of which hide the loading indicator and open a PayTypeDialog built from
 * payStatusList, renewDays and dueDate. After a successful renewal, a one-second timer refreshes
 * the amounts and selects tab 1 of RepaymentTwoFragment.
 */
package com.dalvario.modules.dagongloan.Renewal.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvario.base.BaseFragment;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.animation.AnimationHelper;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.jjbHome.model.PayStatus;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.dialog.RepayMethodDialog;
import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;
import com.dalvario.modules.dagongloan.Renewal.presenter.RepayWithholdPresenter;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.util.SelectMoneyCache;
import com.dalvario.modules.dagongloan.util.SwitchConfig;
import com.dalvario.modules.dagongloan.loanmine.Invitation.InvitationActivity;
import com.dalvario.modules.dagongloan.model.DgdSwitch;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.model.SelectMoney;
import com.dalvario.modules.dagongloan.payDialog.PayTypeDialog;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentTwoFragment;
import com.dalvario.modules.dagongloan.weight.XuqiDialog;
import com.dalvario.modules.licai.Common.Widget.ConfirmDialog;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 续期fragment
 *
 */
public class RenewalFragment extends BaseFragment<CustomBaseBiz> implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,PayDialogView,RepayView {
	private RepayWithholdPresenter presenter;
    private LoadingDialog loadingDialog;

    private TextView repaymentDetailView;
	private RadioGroup paymentRadioGroup;
	private RadioButton repayRadioButton,renewRadioButton;
	private Button nextButton;
	private TextView payAmountView;
	private TextView upMoneyView;
	private TextView allMoneyView;
	private TextView ticketView;
	private OrderNumber orderNumber;
	private PayTypeDialog payDialog;
	/**
	 * Only 7 or 14 is ever set, from the radio group; the value drives both the due date and which
	 * price row is used.
	 */
	private int renewDays = 7;
	private String dueDate;
	private ImageView hongbaoImage;
	private ObjectAnimator hongbaoAnimator;
	
	private List<SelectMoney> selectMoneys;
	private long lastClickTime;
	/**
	 * Derived in openPayDialog from payStatusList as a value from 0 to 3 and handed to
	 * PayTypeDialog.
	 */
	private int payState = 0;//支付状态
	private List<PayStatus> payStatusList;
	/**
	 * Subset of selectMoneys whose principal equals the order's principal; rebuilt by
	 * filterSelectMoneys.
	 */
	private List<SelectMoney> renewMoneys;
	public static RenewalFragment newInstance() {
		Bundle bundle = new Bundle();
		RenewalFragment fragment = new RenewalFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.dagongloan_renewal_fragment;
	}

	@Override
	protected void initViews(View view) {
		repaymentDetailView = getViewById(R.id.renewalfragment_repayment_detail);
		paymentRadioGroup = getViewById(R.id.repaymentactivity_rg);
		repayRadioButton = getViewById(R.id.renewalfragment_rb_repayment);
		renewRadioButton = getViewById(R.id.renewalfragment_rb_renewal);
		nextButton = getViewById(R.id.renewalfragment_btn_next);
		payAmountView = getViewById(R.id.repaymentnowactivity_tv_repayment);
		upMoneyView = getViewById(R.id.renewalfragment_tv_up_money);
		allMoneyView = getViewById(R.id.renewalfragment_tv_all_money);
		ticketView = getViewById(R.id.renewalfragment_repayment_ticket);
		hongbaoImage = getViewById(R.id.iv_renew_hongbao);
	}

	@Override
	protected void initData() {
        payStatusList = new ArrayList<>();
        presenter = new RepayWithholdPresenter(this,getContext());
        // The request is asynchronous; setPayStatusList later replaces this list with the parsed
        // one, or with null on failure.
        presenter.loadPayStatus(payStatusList);
        selectMoneys = new ArrayList<>();
        renewMoneys = new ArrayList<>();
        loadingDialog = new LoadingDialog(context);
        DgdSwitch ds = SwitchConfig.getSwitch("Loan_invitation_repayment", context);
        // The invitation red envelope is shown only when the switch status is 0. It pulses until
        // tapped once, which stores "loanhongbao" = 1.
        if(null != ds && ds.status==0){
            hongbaoImage.setVisibility(View.VISIBLE);
            int hongbaoTapped = sharedSettings.getInt("loanhongbao", 0);
            if (hongbaoTapped == 0) {
                hongbaoAnimator = AnimationHelper.createRepeatingPulse(hongbaoImage);
                AnimationHelper.startDelayed(hongbaoAnimator, 200);
            }
        }
		// Replaces the empty list created above with the cached price rows, which onResume filters
		// by principal.
		selectMoneys = SelectMoneyCache.loadSelectMoney();
        setOnClickListeners(this,repaymentDetailView,hongbaoImage);
		paymentRadioGroup.setOnCheckedChangeListener(this);
		nextButton.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.renewalfragment_repayment_detail:
                AnalyticsUtil.trackElementClick("还款首页-我要续期-续期详情",repaymentDetailView);
				// The first amount is payment minus principal plus ticket. For example, payment
				// 1100, principal 1000 and ticket 20 give "120元".
				new XuqiDialog(getContext(),formatNumber(orderNumber.paymentInfo.payment-orderNumber.principal+orderNumber.paymentInfo.ticket)+"元", "20元",orderNumber.paymentInfo.ticket,formatNumber(orderNumber.paymentInfo.continuePayment)+"元").show();
				break;

            case R.id.renewalfragment_btn_next:
				AnalyticsUtil.trackElementClick("还款首页-我要续期-立即续期",nextButton);

                long curTime = System.currentTimeMillis();
                // Taps within 1000 ms of the last accepted tap are ignored; lastClickTime moves
                // only when a tap is accepted.
                if(curTime - this.lastClickTime > 1000L){
                    showLoading("正在加载中",false);
                    trackEvent("xzxq-lijixvqi");
                    dbManager.logOperation("407",
                            OpType.onClick);
                    // The loading indicator shown above is hidden by the RepayView callback the
                    // presenter ends up calling.
                    presenter.selectPayChannel();
                    lastClickTime = curTime;
                }
				break;
            case R.id.iv_renew_hongbao:
                // The animator exists only if the pulse was started, so the tapped flag is stored
                // only in that case.
                if(null != hongbaoAnimator){
                	hongbaoAnimator.cancel();
                	sharedSettings.putInt( "loanhongbao", 1);
                }
                openActivity(InvitationActivity.class);
                break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.renewalfragment_rb_repayment:
			renewDays = 7;
			// Persists the chosen term so onResume can check the same button again: false means 7
			// days, true means 14.
			sharedSettings.putBoolean("performClick", false);
			AnalyticsUtil.trackElementClick("还款首页-我要续期-续期7天",repayRadioButton);
			break;
		case R.id.renewalfragment_rb_renewal:
			AnalyticsUtil.trackElementClick("还款首页-我要续期-续期14天",renewRadioButton);
			renewDays = 14;
			sharedSettings.putBoolean("performClick", true);
			break;
		default:
			break;
		}
		refreshAmounts();
	}

	@Override
	public void showPayDialog() {
		// Skips showing when the dialog is already visible or the fragment is no longer added.
		if (payDialog != null && !payDialog.isShowing() && isAdded()) {
			payDialog.show();
		}
	}

    /**
     * Every exception is caught, so a missing order or a bad field leaves the remaining views
     * unchanged.
     */
    private void refreshAmounts(){
        try {
            payAmountView.setText(formatNumber(orderNumber.paymentInfo.continuePayment)+"元");
            if(orderNumber.paymentInfo.ticket>0){
            	ticketView.setVisibility(View.VISIBLE);
            	ticketView.setText("已减免"+orderNumber.paymentInfo.ticket+"元");
            }else{
            	ticketView.setVisibility(View.GONE);
            }
            // An overdue order (delaydays > 0) gets its new due date counted from today; otherwise
            // it is counted from the current due date plus renewDays.
            if(orderNumber.paymentInfo.delaydays>0){
                dueDate = DateUtil.addDays(DateUtil.today(), renewDays);
            }else{
                dueDate = DateUtil.addDays(orderNumber.paymentInfo.paymentDueDate,renewDays);
            }
            upMoneyView.setText(dueDate);
            // Only the row whose loanDays equals renewDays sets the total. For example, interest
            // 30, principal "1000", mangeFee 10 and vettingFee 5 give "1045元". If no row matches,
            // the old text stays.
            for (SelectMoney money : renewMoneys) {
                if (money.loanDays == renewDays) {//一定得等于选择的续期
                    double rm = money.interest + Double.parseDouble(money.principal) + money.mangeFee +money.vettingFee;
                    allMoneyView.setText(formatNumber(rm) + "元");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void filterSelectMoneys(int principal) {
        renewMoneys.clear();
        for (SelectMoney money : selectMoneys) {
            if(Integer.parseInt(money.principal)==principal){
                renewMoneys.add(money);
            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();
        // Reloaded on every resume because submitRenewal may have replaced the cached order.
        orderNumber = OrderNumberCache.loadOrderNumber();
        if(orderNumber!=null){
            boolean isPerformClick = sharedSettings.getBoolean("performClick",false);
            if (!isPerformClick) {
                // Checking a button can fire onCheckedChanged, which sets renewDays; the filter
                // and refresh below then recompute the amounts from the filtered rows.
                repayRadioButton.setChecked(true);
            }else{
            	renewRadioButton.setChecked(true);
            }

            filterSelectMoneys(orderNumber.principal);
            refreshAmounts();
        }
        // When the shared FashionStatue flag is set, the bank list stored by showRepayModels is
        // offered in a RepayMethodDialog.
        if(FashionStatue.Builder().isDetails){
            {
                RepayMethodDialog dialog = new RepayMethodDialog(getContext(),FashionStatue.Builder().bankinfoList);
                dialog.show();
            }
        }
	}


	@Override
	public void setPayStatusList(List<PayStatus> payStatusList) {
		this.payStatusList = payStatusList;

	}
	/**
	 * With exactly two statuses, the values (1,1) give 3, (1,0) give 2, (0,1) give 1 and log
	 * operation 403, and (0,0) give 0. A null or empty list gives 0, and any other size keeps the
	 * previous payState.
	 */
	private void openPayDialog(boolean openwithhold) {
		try {
			if (payStatusList != null && payStatusList.size() > 0) {
				if (payStatusList.size() == 2) {
					if (payStatusList.get(0).value == 1
							&& payStatusList.get(1).value == 1) {
						payState = 3;
					} else if (payStatusList.get(0).value == 1
							&& payStatusList.get(1).value == 0) {
						payState = 2;
					} else if (payStatusList.get(0).value == 0
							&& payStatusList.get(1).value == 1) {
						payState = 1;
						dbManager.logOperation("403",
								OpType.onClick);
					} else if (payStatusList.get(0).value == 0
							&& payStatusList.get(1).value == 0) {
						payState = 0;
					}
				}
			} else {
				payState = 0;
			}
			payDialog = new PayTypeDialog(context, orderNumber,renewDays,dueDate, getActivity(),payState,this,openwithhold);
			if (payDialog != null && isAdded()) {
				payDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void showPayDialogAuto() {
        hideLoading();//关闭加载中
		// The automatic and manual variants differ only in the openwithhold flag passed to
		// PayTypeDialog.
		openPayDialog(true);
	}
	@Override
	public void showPayDialogManual() {
        hideLoading();
		openPayDialog(false);
	}
	@Override
	public void onRenewSuccess(int renewDays) {
        hideLoading();
		// Picks up the order that submitRenewal just saved to the cache.
		orderNumber = OrderNumberCache.loadOrderNumber();
		showToast("您已续期成功");
		loadingDialog.showLoadingOptional("订单刷新中,请稍后~",
				false);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the task lets the timer thread end after this single run.
				timer.cancel();
				Activity activity = getActivity();
				// The fragment may have been detached during the one-second delay; in that case
				// nothing is refreshed.
				if (activity == null) {
					return;
				}
				// The Timer runs on its own thread, so dialog and view updates are posted to the
				// UI thread.
				activity.runOnUiThread(new TimerTask() {
					@Override
					public void run() {
						if (loadingDialog.isShowing() && isAdded()) {
							loadingDialog.dismiss();
						}
						showToast("刷新成功");
                        refreshAmounts();
						RepaymentTwoFragment.selectTabByIndex(1);
					}
				});
			}
		}, 1000L);
	}
	@Override
	public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
	}
	@Override
	public void showPayDialogRetry() {
        hideLoading();
        openPayDialog(true);
	}
    @Override
    public void showRepayModels(List<RepayModel> bankinfoList) {
        {
            // Stores the list in the shared FashionStatue so onResume can show it in
            // RepayMethodDialog.
            FashionStatue.Builder().bankinfoList = bankinfoList;
            hideLoading();
		    openPayDialog(true);
        }
    }

    @Override
    public void showBankUpdateTip() {
        hideLoading();
        // Shown instead of a pay dialog when the channel changed from lianlian to chinapnr.
        new ConfirmDialog(context).show("银行系统更新,部分还款银行卡需重新绑定后才可使用", true, "温馨提示");
    }
}
