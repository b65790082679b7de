/*
 * Shows the repayment state of the cached loan order and starts the repay flow. Each onResume
 * reloads the order from OrderNumberCache and calls refreshOrderView, which switches every label,
 * color and row between a normal and an overdue look. Tapping the repay button shows a loading
 * dialog and asks RepayPresenter for pay channels. The presenter answers through the RepayView
 * callbacks below, each of which dismisses that dialog. The FashionStatue singleton holds the bank
 * list and flags shared with RepayMethodDialog, so onResume can reopen that dialog.
 */
package com.dalvario.modules.dagongloan.repayment.view;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.animation.AnimationHelper;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.dialog.RepayMethodDialog;
import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.util.SwitchConfig;
import com.dalvario.modules.dagongloan.loanmain.view.LoanActivity;
import com.dalvario.modules.dagongloan.loanmine.Invitation.InvitationActivity;
import com.dalvario.modules.dagongloan.model.DgdSwitch;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.repayment.presenter.RepayPresenter;
import com.dalvario.modules.dagongloan.weight.DetermineDetailDialog;
import com.dalvario.modules.dagongloan.weight.DetermineDialog;
import com.dalvario.modules.licai.Common.Widget.ConfirmDialog;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RepaymentFragment extends BaseFragment implements View.OnClickListener, RepayView {
  
  private TextView tvDayTitle;
  private TextView tvDueDate;
  private TextView tvLateFreeAmount;
  private TextView tvRepayAmount;
  private ImageView ivRepayRedEnvelope;
  
  private TextView tvDetails;
  private TextView tvCountdown;
  private ImageView ivCountdown;
  private TextView tvDays;
  private LinearLayout llBottom;
  private TextView tvYellowDetails;
  private TextView tvYellowWhat;
  private Button btnNext;
  private LoadingDialog loadingDialog;
  private RepayPresenter repayPresenter;
  private TextView tvTitle;
  /**
   * Reloaded from OrderNumberCache on every onResume; it is null before that or when the cache
   * holds no order, which the detail click checks for.
   */
  private OrderNumber order;
  private RelativeLayout rlLateFree;
  private TextView tvDaysUnit;
  private RelativeLayout rlBottom;
  private LinearLayout llOverdueFine;
  private RelativeLayout rlOverdueFine;
  private TextView tvOverdueFine;;
  private ImageView ivWarning;
  private TextView tvYellowDetailsOne;
  private ImageView ivLine;
  private View ivLineTwo;
  private ImageView ivRight;
  private View vLineThree;
  private TextView tvOverdueYellowWhat;
  /**
   * Created only when the invitation switch shows the red envelope and the "loanhongbao" flag is
   * still 0; otherwise it stays null.
   */
  private ObjectAnimator pulseAnimator;
  /**
   * Holds the countdown label's layout colors, so the non-overdue look can restore them after the
   * overdue look has set the label white.
   */
  private ColorStateList countdownColors;

  /**
   * The arguments Bundle is empty; the fragment reads all its data from caches, not from
   * arguments.
   */
  public static RepaymentFragment newInstance() {
    Bundle args = new Bundle();
    RepaymentFragment fragment = new RepaymentFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dagongloan_repayment_fragment;
  }

  @Override
  protected void initViews(View view) {
    tvDetails = (TextView) view.findViewById(R.id.repaymentfragment_tv_details);
    tvCountdown = (TextView) view.findViewById(R.id.repaymentfragment_tvcountdown);
    // Captured here, before any refresh recolors the label, so the stored colors are the layout
    // defaults.
    countdownColors = tvCountdown.getTextColors();
    ivCountdown = (ImageView) view.findViewById(R.id.repaymentfragment_ivcountdown);
    tvDays = (TextView) view.findViewById(R.id.repaymentfragment_day);
    tvDaysUnit = (TextView) view.findViewById(R.id.repaymentfragment_tex);
    rlLateFree = (RelativeLayout) view.findViewById(R.id.repaymentfragment_rl_late_free);
    rlBottom = (RelativeLayout) view.findViewById(R.id.repaymentfragment_Rl_bottom);
    tvYellowWhat = (TextView) view.findViewById(R.id.repaymentfragment_tv__yellow_what);
    llBottom = (LinearLayout) view.findViewById(R.id.repaymentfragment_ll_bottom);
    llOverdueFine = (LinearLayout) view.findViewById(R.id.repaymentfragment_ll_overdue_fine);
    tvOverdueFine = (TextView) view.findViewById(R.id.repaymentfragment_tv_overdue_fine);
    rlOverdueFine = (RelativeLayout) view.findViewById(R.id.repaymentfragment_Rl_overdue_fine);
    tvYellowDetails = (TextView) view.findViewById(R.id.repaymentfragment_tv__yellow_details);
    tvYellowDetailsOne = (TextView) view.findViewById(R.id.repaymentfragment_tv_yellow_details_one);
    tvTitle = (TextView) view.findViewById(R.id.repaymentfragment_tv_title);
    tvOverdueYellowWhat = (TextView) view.findViewById(R.id.repaymentfragment_tv_overdue_yellow_what);
    btnNext = (Button) view.findViewById(R.id.examineactivity_btn_next);
    ivWarning = (ImageView) view.findViewById(R.id.repaymentfragment_iv_warning);
    ivLine = (ImageView) view.findViewById(R.id.repaymentfragment_iv_line);
    ivLineTwo = view.findViewById(R.id.repaymentfragment_iv_line_two);
    vLineThree = view.findViewById(R.id.repaymentfragment_v_line_three);
    ivRight = (ImageView) view.findViewById(R.id.repaymentfragment_iv_right);
    tvDayTitle = (TextView) view.findViewById(R.id.repaymentfragment_tv_day_title);
    tvDueDate = (TextView) view.findViewById(R.id.repaymentfragment_tv_day);
    tvLateFreeAmount = (TextView) view.findViewById(R.id.repaymentfragment_tv_late_free);
    tvRepayAmount = (TextView) view.findViewById(R.id.repaymentfragment_tv_repament);
    ivRepayRedEnvelope = (ImageView) view.findViewById(R.id.iv_repay_hongbao);
  }

  @Override
  protected void initData() {
    // initData uses views bound in initViews (the red envelope, the click targets), so it depends
    // on initViews having run first.
    loadingDialog = new LoadingDialog(context);
    repayPresenter = new RepayPresenter(this, getContext());
    
    DgdSwitch dgdSwitch = SwitchConfig.getSwitch("Loan_invitation_repayment", context);
    // A null switch, or any status other than 0, leaves the red envelope at its layout visibility.
    if (dgdSwitch != null && dgdSwitch.status == 0) {
      ivRepayRedEnvelope.setVisibility(View.VISIBLE);
      // The flag stays 0 until the envelope is first tapped, when onClick writes 1. From then on
      // the pulse animation is no longer started.
      int hongbaoTapped = sharedSettings.getInt("loanhongbao", 0);
      if (hongbaoTapped == 0) {
        pulseAnimator = AnimationHelper.createRepeatingPulse(ivRepayRedEnvelope);
        AnimationHelper.startDelayed(pulseAnimator, 200);
      }
    }
    // The help texts and their surrounding rows are registered together, so tapping either one
    // opens the same dialog in onClick.
    setOnClickListeners(this, btnNext, tvYellowDetails, tvYellowWhat, tvOverdueYellowWhat, rlBottom, tvYellowDetailsOne,ivRepayRedEnvelope,
            rlLateFree, rlOverdueFine);

  }

  /**
   * Expects order to be non-null; onResume calls it only after its null check.
   */
  private void refreshOrderView() {
    // When a ticket applies, the waived amount is added after the formatted payment; for example,
    // ticket 20 adds "（已减免20元）".
    if (order.paymentInfo.ticket > 0) {// 有减免券
      tvRepayAmount.setText(formatNumber(order.paymentInfo.payment) + "元（已减免" + order.paymentInfo.ticket + "元）");
    } else {// 无减免券
      tvRepayAmount.setText(formatNumber(order.paymentInfo.payment) + "元");
    }
    // The day counter is reset to blue on every refresh because the overdue branch turns it
    // orange, and the normal branch does not recolor it.
    tvDays.setTextColor(Color.parseColor("#399cff"));
    tvDaysUnit.setTextColor(Color.parseColor("#399cff"));
    // A due-day count of 0 shows "今" (today) instead of the digit 0.
    if (order.paymentInfo.paymentDueDays == 0) {
      tvDays.setText("今");
    } else {
      tvDays.setText(order.paymentInfo.paymentDueDays + "");
    }
    // Only delaydays == 0 gives the normal look; any other value, negative included, takes the
    // overdue branch.
    if (order.paymentInfo.delaydays == 0) {// 没有逾期
      tvDayTitle.setTextColor(Color.parseColor("#919599"));
      tvDueDate.setTextColor(Color.parseColor("#919599"));
      tvDueDate.setText(order.paymentInfo.paymentDueDate);
      tvTitle.setText("提前还款可增加自己的信用积分");
      rlLateFree.setVisibility(View.GONE);
      rlOverdueFine.setVisibility(View.GONE);
      ivWarning.setBackgroundResource(R.drawable.botn_repayment_btn_back_normal);
      ivCountdown.setBackgroundResource(R.drawable.dgd_repayment_img_blue);
      ivLine.setVisibility(View.VISIBLE);
      ivLineTwo.setVisibility(View.GONE);
      ivRight.setVisibility(View.GONE);
      vLineThree.setBackgroundColor(Color.parseColor("#e4e8eb"));
      tvYellowDetailsOne.setVisibility(View.VISIBLE);
      tvYellowDetails.setVisibility(View.GONE);
      tvCountdown.setText("还款日倒计时");
      // Restores the captured layout colors in case an earlier overdue refresh set the label to
      // white.
      tvCountdown.setTextColor(countdownColors);
      tvTitle.setTextColor(Color.parseColor("#828e99"));
    } else {
      // Replaces the due-day count set above, so in the overdue look the counter shows days
      // overdue.
      tvDays.setText(order.paymentInfo.delaydays + "");
      tvDays.setTextColor(Color.parseColor("#F85F1B"));
      tvDaysUnit.setTextColor(Color.parseColor("#F85F1B"));
      tvDueDate.setText(order.paymentInfo.paymentDueDate);
      tvDayTitle.setTextColor(Color.parseColor("#999391"));
      tvDueDate.setTextColor(Color.parseColor("#999391"));
      tvTitle.setText("您已逾期，请珍惜您的个人信用");
      tvTitle.setTextColor(Color.parseColor("#F85F1B"));
      // The late-fee row appears for any non-zero lateFee, but the penalty row below appears only
      // for penaltyFee > 0.
      if (order.paymentInfo.lateFee == 0) {// 滞纳金为0
        rlLateFree.setVisibility(View.GONE);
      } else {// 滞纳金不为0
        tvLateFreeAmount.setText(formatNumber(order.paymentInfo.lateFee) + "元");
        rlLateFree.setVisibility(View.VISIBLE);
      }
      // 判断是否有罚息的数据
      if (order.paymentInfo.penaltyFee > 0) {
        tvOverdueFine.setText(formatNumber(order.paymentInfo.penaltyFee) + "元");
        rlOverdueFine.setVisibility(View.VISIBLE);
      } else {
        rlOverdueFine.setVisibility(View.GONE);
      }
      ivWarning.setBackgroundResource(R.drawable.botn_repayment_btn_back_normal_red);
      ivCountdown.setBackgroundResource(R.drawable.dgd_repayment_img_red);
      ivLine.setVisibility(View.GONE);
      ivLineTwo.setVisibility(View.VISIBLE);
      vLineThree.setBackgroundColor(Color.parseColor("#f2ebe9"));
      ivRight.setVisibility(View.VISIBLE);
      tvYellowDetailsOne.setVisibility(View.GONE);
      tvYellowDetails.setVisibility(View.VISIBLE);
      tvCountdown.setText("逾期天数");
      tvCountdown.setTextColor(Color.parseColor("#FFFFFF"));
      tvDueDate.setTextColor(Color.parseColor("#F85F1B"));
      tvLateFreeAmount.setTextColor(Color.parseColor("#F85F1B"));
      tvOverdueFine.setTextColor(Color.parseColor("#F85F1B"));
    }
  }

  @Override
  public void onClick(View v) {
    // Several ids share one case, so a help text and its row trigger the same tracking and dialog.
    switch (v.getId()) {
      case R.id.examineactivity_btn_next:   //现在还款
        AnalyticsUtil.trackElementClick("还款首页-现在还款",btnNext);
        // The loading dialog stays up until the presenter calls one of the RepayView callbacks,
        // each of which dismisses it.
        loadingDialog.showLoadingOptional("正在加载中...",false);
        repayPresenter.loadPayChannel();
        break;
      case R.id.repaymentfragment_tv__yellow_what:  //滞纳金是什么
      case R.id.repaymentfragment_rl_late_free:
        AnalyticsUtil.trackElementClick("还款首页-滞纳金是什么",tvYellowWhat);
        dbManager.logOperation("377", OpType.onClick);
        showTipDialog("滞纳金是指不按还款期限归还借款，逾期1-7天内所产生的费用。");
        break;
      case R.id.repaymentfragment_tv_overdue_yellow_what:  //逾期罚金是什么
      case R.id.repaymentfragment_Rl_overdue_fine:
        AnalyticsUtil.trackElementClick("还款首页-罚金是什么",tvOverdueYellowWhat);
        dbManager.logOperation("378", OpType.onClick);
        showTipDialog("逾期罚金是指不按还款期限归还借款，并逾期7天后所产生的费用。");
        break;
      case R.id.repaymentfragment_tv_yellow_details_one: //借款详情
      case R.id.repaymentfragment_tv__yellow_details:
      case R.id.repaymentfragment_Rl_bottom:
        AnalyticsUtil.trackElementClick("还款首页-还款详情",tvYellowDetails);
        trackEvent("dhk-huankuanxiangqing");
        dbManager.logOperation("379", OpType.onClick);
        // Tracking and logging have already run; if no order was cached on resume, no details
        // dialog is shown.
        if (order == null) {
          break;
        }
        final DetermineDetailDialog.Builder builder = new DetermineDetailDialog.Builder(context)
                .setTitle("借款详情").setLoanAmount(order.principal + "").setDay(order.paymentInfo.paymentDueDate)
                .setTrial(formatNumber(order.vettingFee) + "元").setManageExpense(formatNumber(order.mangeFee) + "元")
                .setLateFee(formatNumber(order.paymentInfo.lateFee) + "元")
                .setFine(formatNumber(order.paymentInfo.penaltyFee) + "元")
                .setInterestExpense(formatNumber(order.interest) + "元").setConfirmText("确认").setFreeTicketsExpense(order.paymentInfo.ticket + "元");
        // When isFristLoanOrder is 1, the dialog also shows interest and an amount text computed
        // from the principal and the days until due.
        if (order.isFristLoanOrder == 1) {
          builder.setShowInterest(true);
          builder.setAmountMoney(SwitchConfig.getAmountText(order.principal,
                  order.paymentInfo.paymentDueDays));
        } else {
          builder.setShowInterest(false);
        }
        final DetermineDetailDialog numberDialog = builder.build();
        numberDialog.show();
        // The callback is attached after show(); confirming only closes the dialog.
        numberDialog.setCallback(new DetermineDetailDialog.DetermineCallback() {

          @Override
          public void onConfirm() {

            numberDialog.dismiss();
          }
        });
        break;
      case R.id.iv_repay_hongbao:
        // A non-null animator means the envelope had never been tapped, so the pulse is stopped
        // and the flag is saved; the invitation screen opens in every case.
        if (pulseAnimator != null){
          pulseAnimator.cancel();
          sharedSettings.putInt("loanhongbao",1);
        }
        openActivity(InvitationActivity.class);
        break;
      default:
        break;
    }
  }

  /**
   * 显示弹窗
   */
  public void showTipDialog(String content){
    final DetermineDialog determineDialog = new DetermineDialog(context,
            content, "确认");
    determineDialog.show();
    determineDialog.setListener(new DetermineDialog.OnConfirmListener() {

      @Override
      public void onConfirm() {

        determineDialog.dismiss();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloaded on every resume so that returning from another screen shows the current order. The
    // order id is saved to settings for use elsewhere.
    order = OrderNumberCache.loadOrderNumber();
    if (order != null) { //刷新数据
      sharedSettings.putInt("orderId", order.id);
      refreshOrderView();
    }
    // The shared isDetails flag reopens the pay-method dialog with the cached bank list. The flag
    // is not cleared here, so the dialog opens again on each resume while it stays set.
    if(FashionStatue.Builder().isDetails){
      new RepayMethodDialog(getContext(),FashionStatue.Builder().bankinfoList).show();
    }
  }

  @Override
  public void showMessage(String msg) {
    // Presenter error path: close the loading dialog, then show the message as a toast.
    loadingDialog.dismiss();
    showToast(msg);
  }

  /**
   * Opens the repay-now screen with the current order (null if none was cached) and type 1, after
   * logging the event.
   */
  private void goRepayNow() {
    loadingDialog.dismiss();
    MobclickAgent.onEvent(context, "dhk-xianzaihuankuan");
    dbManager.logOperation("402", OpType.onClick);
    Intent intent = new Intent(context,
            RepaymentNowActivityNew.class);
    intent.putExtra("order", order);
    intent.putExtra("type", 1);
    startActivity(intent);
  }
  
  /**
   * 直接进入立即还款页面
   */
  @Override
  public void showEmpty() {
    // Called when the presenter finds no channel list, so the user goes straight to the repay-now
    // screen without choosing a method.
    goRepayNow();
  }

  @Override
  public void showRepayList(List<RepayModel> bankinfoList) {
    loadingDialog.dismiss();
    // A null list only closes the loading dialog. Otherwise the list is stored in FashionStatue so
    // onResume can reopen the method dialog, and isXq is cleared.
    if(bankinfoList != null){
      FashionStatue.Builder().isXq = false;
      FashionStatue.Builder().bankinfoList = bankinfoList;
      final RepayMethodDialog repayDialog=new RepayMethodDialog(getActivity(),bankinfoList);
      repayDialog.show();
      repayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
          AnalyticsUtil.trackElementClick("还款页面-还款弹窗-关闭弹窗",rlLateFree);
        }
      });
    }

  }
  @Override
  public void showStatus(int status) {
    loadingDialog.dismiss();
    // This local copy shadows the order field: it is freshly loaded from the cache, and the field
    // is left unchanged.
    OrderNumber order = OrderNumberCache.loadOrderNumber();
    // Status 0 marks an order as obtained and opens the loan screen, but only if the cached
    // order's own status is also 0; otherwise a toast asks the user to reopen.
    if (status==0) {
      sharedSettings.putBoolean("dgdGetOderTrue",true);
      if (order != null && order.status == 0) {
        openActivity(LoanActivity.class);
        getActivity().finish();
      } else {
        showToast("您的订单有变化,请重新打开");
      }
    } else if(status==4) {
      sharedSettings.putBoolean("dgdGetOderTrue",false);
      openActivity(LoanActivity.class);
      getActivity().finish();
      BaseApp.ActivityStackHolder.getInstance().finishAll();
    }else if (status == -500) {
      showToast("网络请求失败...");
      getActivity().finish();
    }else{
      // Any other status only reacts when a cached order has pid 0; in every other case nothing
      // happens beyond dismissing the loading dialog.
      if (order != null && order.pid==0) {
        showToast("请联系客服...");
        getActivity().finish();
      }
    }
  }

  @Override
  public void showPayTypes(List<RepayModel> bankinfo) {
    // Works like showRepayList, without a null check or a dismiss listener, and the dialog is
    // shown only while the fragment is still attached.
    FashionStatue.Builder().bankinfoList = bankinfo;
    loadingDialog.dismiss();
    FashionStatue.Builder().isXq = false;
    RepayMethodDialog repayDialog=new RepayMethodDialog(context,bankinfo);
    if(repayDialog!=null&&isAdded()){
      repayDialog.show();
    }
  }

  @Override
  public void showChinapnrPay() {
    // Tells the user that some repayment bank cards must be bound again before they can be used.
    loadingDialog.dismiss();
    new ConfirmDialog(context).show("银行系统更新,部分还款银行卡需重新绑定后才可使用", true, "温馨提示");
  }
}
