/*
 * Drives a loan review progress screen: a list of five step rows under a header with a title, a
 * tip, a red-envelope image and one action button, all drawn from the integer status code held in
 * examineStatus. That code comes from shared settings at start, from an app cache on resume, from
 * child screens through onActivityResult, and from ExaminePresenter through the ExamineView
 * callbacks. updateStatusView either renders a code directly or asks the presenter for more data,
 * and the answers land in onPartLoaded, onUrgeResult, onZhimaParams or onRefuseResult. onClick
 * reads the same code to choose what the button does. A local "reddot" broadcast, registered in
 * initData and removed in onDestroy, makes the presenter reload the open order.
 */
package com.dalvario.modules.dagongloan.examine.view;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.animation.AnimationHelper;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.jjbHome.model.DgdRefuse;
import com.dalvario.modules.dagongloan.examine.adapter.LvExamineAdapter;
import com.dalvario.modules.dagongloan.examine.presenter.ExaminePresenter;
import com.dalvario.modules.dagongloan.examine.model.PrderPart;
import com.dalvario.modules.dagongloan.examine.model.Urge;
import com.dalvario.modules.dagongloan.loanEntrance.LoanEntranceActivity;
import com.dalvario.modules.dagongloan.loanmain.view.LoanActivity;
import com.dalvario.modules.dagongloan.loanmine.Invitation.InvitationActivity;
import com.dalvario.modules.dagongloan.model.DgdSwitch;
import com.dalvario.modules.dagongloan.model.LvExamineModel;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.util.SwitchConfig;
import com.dalvario.modules.dagongloan.real.view.RealNameActivity;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentActivity_new;
import com.dalvario.modules.dagongloan.zhima.ZhimaDialog;
import com.dalvario.modules.dagongloan.zhima.model.ZhimmParams;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.highlight.HighlightBuilder;
import com.dalvario.widget.highlight.position.OffsetPosCallback;
import com.dalvario.widget.highlight.shape.HighlightShape;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own button and image through View.OnClickListener, and receives presenter results
 * as the ExamineView. Within this class, status codes 11 and 12 are only ever set locally; every
 * other code arrives from settings, caches, child screens or the presenter.
 */
public class ExamineFragment extends BaseFragment implements View.OnClickListener, ExamineView {

    private boolean initialized = true;
    private HighlightBuilder highlightGuide;
    /**
     * Pulse animation on the red-envelope image. It stays null unless the 131/132 branch of
     * updateStatusView starts it, and onClick only cancels it and writes the "loanhongbao" flag
     * when it exists.
     */
    private ObjectAnimator hongbaoAnimator;
    /**
     * Filled by onZhimaParams and null until then. That method assigns this field before it sets
     * status 12, and status 12 is what lets the button reach the ZhimaDialog path that reads
     * params and sign.
     */
    private ZhimmParams zhimaParams = null;
    /**
     * Last non-null model stored by onPartLoaded, sent to ReminderDialogActivity under the key
     * "prderPart". It is null if the button is pressed before any part has loaded.
     */
    private PrderPart orderPart;
    /**
     * Registered for the "reddot" action in initData and unregistered in onDestroy; these two
     * calls must stay paired.
     */
    private OnreshMessage reddotReceiver;
    private ImageView hongbaoView;
    private Button nextButton;
    private LoadingDialog loadingDialog;
    /**
     * Latest status taken from an outside source: the onResume cache, request codes 8 and 9, or
     * onOrderUpdated with pid 2. onPartLoaded copies it back into examineStatus when it is
     * non-zero, so a locally set 11 or 12 gets replaced. Zero means no such status has been seen
     * yet.
     */
    private int lastStatus;
    private ExaminePresenter examinePresenter;
    private TextView emptyView;
    private TextView titleView;
    private TextView tipView;
    private ListView listView;
    private View headerView;
    private LvExamineAdapter examineAdapter;
    /**
     * Always five rows at indexes 0 to 4, one per review step. Every later update replaces a row
     * by index with set, so the list size must never change or those calls will throw.
     */
    private List<LvExamineModel> examineItems;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * The status code that every switch in this class reads. A value that matches no case makes
     * onClick do nothing for the button and makes updateStatusView hide the list.
     */
    private int examineStatus;
    private Bundle arguments;
    /**
     * Loaded from OrderNumberCache in initData. Its id goes to each presenter call and child
     * screen that needs an order id. onOrderUpdated takes a parameter with the same name and never
     * replaces this field.
     */
    private OrderNumber orderNumber;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ExamineFragment() {
    }

    /**
     * Returns a fragment whose arguments Bundle is empty; sectionNumber is not put into it.
     */
    public static ExamineFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        ExamineFragment fragment = new ExamineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_fragment_examine;
    }

    /**
     * Uses listView and headerView, so initViews must have run first. Builds the loading dialog,
     * the receiver, the cached order and the presenter, then the five grey default rows, and
     * finally reads the starting status.
     */
    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(getContext());
        BaseApp.ActivityStack.getInstance().addActivity(getActivity());
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        reddotReceiver = new OnreshMessage();
        orderNumber = OrderNumberCache.loadOrderNumber();
        examinePresenter = new ExaminePresenter(this, getContext());
        // Local broadcasts stay inside this app process, and the filter limits delivery to the
        // "reddot" action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("reddot");
        localBroadcastManager.registerReceiver(reddotReceiver, filter);
        examineItems = new ArrayList<LvExamineModel>();
        // Rows are inserted at explicit indexes. The status branches later overwrite them by those
        // same indexes; going by their labels, 0 is bank card, 1 face check, 2 data review, 3
        // phone check and 4 payout.
        examineItems.add(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_moren, "绑银行卡", "", Color.parseColor("#828e99"), Color.parseColor("#575e66"), R.drawable.dgd_review_bank_gray));
        examineItems.add(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_moren, "人脸识别", "", Color.parseColor("#828e99"), Color.parseColor("#575e66"), R.drawable.dgd_review_autodyne_gray));
        examineItems.add(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_moren, "资料审核", "", Color.parseColor("#828e99"), Color.parseColor("#575e66"), R.drawable.dgd_review_back_gray));
        examineItems.add(3, new LvExamineModel(R.drawable.examineactivity_iv_logo_moren, "电话验证", "", Color.parseColor("#828e99"), Color.parseColor("#575e66"), R.drawable.dgd_review_phone_gray));
        examineItems.add(4, new LvExamineModel(R.drawable.examineactivity_iv_logo_moren, "开始放款", "", Color.parseColor("#828e99"), Color.parseColor("#575e66"), R.drawable.dgd_review_open_gray));
        // 初始化审核
        listView.addHeaderView(headerView);
        examineAdapter = new LvExamineAdapter(examineItems, R.layout.examineactivity_lv_examine_item, false);
        // Set after addHeaderView, because older ListView releases throw if a header is added once
        // an adapter is attached. The header takes list position 0, so row i of examineItems sits
        // at list position i + 1.
        listView.setAdapter(examineAdapter);
        // The starting status comes from shared settings under "dgd_examine_statue" and is 0 when
        // absent. No case matches 0, so updateStatusView would hide the list for it.
        examineStatus = sharedSettings.getInt("dgd_examine_statue", 0);
        // The button and the red-envelope image share onClick, which tells them apart by view id.
        setOnClickListeners(this, nextButton, hongbaoView);
    }

    /**
     * updateStatusView needs the views from initViews and the adapter from initData, so both must
     * have run before this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        arguments = getArguments();
        examineStatus = sharedSettings.getInt("dgd_examine_statue", 0);
        // This is the first drawing of the screen for the stored status; onResume may redraw it
        // right after if a cached status is present.
        updateStatusView();
    }

    /**
     * Reads a status left in the app cache under "selfPhotoStatus". The (int) cast unboxes an
     * Integer; any other type throws ClassCastException, which the catch prints and otherwise
     * ignores, leaving the current status untouched.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Object cache = BaseApp.getInstance().getCache("selfPhotoStatus", true);
            if (cache != null) {
                int status = (int) cache;
                // Zero and negative cached values are skipped, so the current status stays.
                if (status > 0) {
                    examineStatus = (int) cache;
                    // Also recorded in lastStatus, so a later onPartLoaded keeps this value
                    // instead of a locally set 11 or 12.
                    lastStatus = examineStatus;
                    // getResources() throws on a fragment that is not attached, and
                    // updateStatusView calls it in several branches.
                    if (isAdded()) {
                        updateStatusView();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps examineStatus to the screen. Two groups only start a load and leave the final text to
     * onPartLoaded; the others set the title, tip, button and rows directly. Rows that a branch
     * does not set keep whatever they held before. Any code without a case hides the list and
     * shows the empty view.
     */
    private void updateStatusView() {
        // Reset first so every case starts from the visible list; only the default branch hides
        // it.
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        switch (examineStatus) {
            case 108:
            case 109:
            case 111:
            case 112:
            case 114:
            case 118:
            case 124:
                // 资料审核中，查询审核进度
                loadingDialog.showLoadingOptional("正在加载", false);
                // loadPart answers in onPartLoaded, which chooses among the plain waiting, urge
                // and processing versions of the screen and closes the dialog opened above.
                // orderNumber must be non-null here for the id read.
                examinePresenter.loadPart(getActivity(), orderNumber.id);
                break;
            // Rows 0 and 1 are marked done and row 2 not done, while rows 3 and 4 keep their
            // previous content. A tap in this state starts UpdateEmployeeActivity with request
            // code 6.
            case 117:
            case 146:
                //需要重新上传工作证明
                titleView.setText("请重新上传工作证明");
                tipView.setText("您的工作证明照片不清晰，再次上传工作证明");
                nextButton.setText("再次上传工作证明");
                nextButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
                nextButton.setTextColor(Color.WHITE);
                // Clickable is set explicitly because several waiting states turn it off.
                nextButton.setClickable(true);
                examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                examineItems.set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "未完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_back_red));
                examineAdapter.notifyDataSetChanged();
                break;
            // Only row 0 changes here. Its second color is the grey used for unfinished steps,
            // while finished rows use the blue resource for both colors.
            case 120:
            case 147:
                // 未绑银行卡
                titleView.setText("请绑定本人银行卡");
                tipView.setText("请绑定本人银行卡，完成借款申请");
                nextButton.setText("绑银行卡");
                nextButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
                nextButton.setTextColor(Color.WHITE);
                nextButton.setClickable(true);
                examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "待绑定", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_bank_red));
                examineAdapter.notifyDataSetChanged();
                // The setting defaults to true, so the guide shows until the user taps its
                // overlay; showGuide then writes false.
                if (sharedSettings.getBoolean("isGuide", true)) {
                    showGuide(nextButton);
                }
                break;
            case 122:
            case 148:
                // 等待人脸识别
                titleView.setText("请完成人脸识别");
                tipView.setText("请按照要求完成人脸识别照");
                nextButton.setText("人脸识别");
                nextButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
                nextButton.setTextColor(Color.WHITE);
                nextButton.setClickable(true);
                examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                examineItems.set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "待识别", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_autodyne_red));
                examineAdapter.notifyDataSetChanged();
                break;
            // Same load as the first group, but the dialog is opened with true instead of false.
            // onPartLoaded again picks the final text.
            case 126:
            case 128:
            case 130:
                loadingDialog.showLoadingOptional("正在加载", true);
                examinePresenter.loadPart(getActivity(), orderNumber.id);
                break;
            // Final state on this screen: the four earlier rows are marked done, row 4 is
            // relabelled and shown as pending, and the button gets the grey background and is made
            // unclickable.
            case 131:
            case 132:
                // 审核通过，准备放款
                DgdSwitch aSwitch = SwitchConfig.getSwitch("Loan_invitation_advances", context);
                // The red-envelope image is made visible only when the switch exists and its
                // status is 0. A null switch or any other status leaves it untouched.
                if (aSwitch != null && aSwitch.status == 0) {
                    hongbaoView.setVisibility(View.VISIBLE);
                    // The pulse runs only while "loanhongbao" is still 0. onClick writes 1 when it
                    // cancels a running pulse, so later visits show the image without animation.
                    boolean isShowGuide = sharedSettings.getInt("loanhongbao", 0) == 0 ? true : false;
                    if (isShowGuide) {
                        // Kept in a field so that onClick can cancel it. startDelayed is given 200
                        // ms before the pulse begins.
                        hongbaoAnimator = AnimationHelper.createRepeatingPulse(hongbaoView);
                        AnimationHelper.startDelayed(hongbaoAnimator, 200);
                    }
                }
                titleView.setText("恭喜您，借款成功");
                tipView.setText("借款24小时内放款至您银行卡中，请注意查收");
                nextButton.setText("放款中");
                nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                nextButton.setTextColor(Color.WHITE);
                nextButton.setClickable(false);
                examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_back_red));
                examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                examineItems.set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                examineItems.set(3, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "电话验证", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_phone_red));
                examineItems.set(4, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "等待放款", "待放款", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_open_red));
                examineAdapter.notifyDataSetChanged();
                break;
            case 152:
                // Changes no view here; what follows is left to ExaminePresenter.checkUserReject.
                examinePresenter.checkUserReject();
                break;
            // Covers 0, the locally set 11 and 12, and any code this switch does not list.
            default:
                // The list is shown again at the top of this method when a later status arrives.
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Covers the given view with a dimmed mask and the info_known layout. It passes an offset of
     * minus 180 dp converted to pixels, plus a shape. Tapping the overlay clicks nextButton,
     * stores isGuide=false so updateStatusView stops showing the guide, and records the tap with
     * AnalyticsUtil.
     */
    public void showGuide(View view) {
        highlightGuide = new HighlightBuilder(getContext()).setAnimated(true)
                .setMaskColor(Color.parseColor("#70000000")).setClickCallback(new HighlightBuilder.ClickCallback() {
                    @Override
                    public void onClick() {
                        // performClick runs onClick just like a real tap, so the action depends on
                        // the current status; from the 120/147 state it starts
                        // BindingBankCardActivity.
                        nextButton.performClick();
                        sharedSettings.putBoolean("isGuide", false);
                        // 用户访问-页面元素点击
                        AnalyticsUtil.trackElementClick("审核页面-绑卡状态-银行卡引导", nextButton);

                    }
                }).addHighlight(view, R.layout.info_known,
                        new OffsetPosCallback(-DeviceUtil.dp2px(180.0F)), new HighlightShape());
        highlightGuide.show();
    }


    /**
     * The button's action depends on examineStatus; the image always opens InvitationActivity. The
     * request codes used here (1010, 6, 8, 9) are the ones onActivityResult switches on, so any
     * change must be made in both places.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.examineactivity_btn_next:
                switch (examineStatus) {
                    // 11 is set after a successful urge or when no part model came back. A tap
                    // then only logs and shows a toast, and nothing is sent.
                    case 11:
                        AnalyticsUtil.trackElementClick("审核页面-综合审核-再次催审核", nextButton);
                        showToast("您刚刚催过，请耐心等候,过会可再催");
                        break;
                    case 12:
                        // 弹窗让用户确认后再提交芝麻参数
                        final ZhimaDialog zhimaDialog = new ZhimaDialog(getContext());
                        zhimaDialog.show();
                        zhimaDialog.setListener(new ZhimaDialog.ZhimaDialogListener() {
                            @Override
                            public void onConfirm() {
                                // Within this class, status 12 is set only by onZhimaParams, right
                                // after it assigns zhimaParams. That is what puts params and sign
                                // in place for this call.
                                examinePresenter.startZhimaCredit(orderNumber.id, getActivity(), zhimaParams.params, zhimaParams.sign);
                                zhimaDialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                zhimaDialog.dismiss();
                            }
                        });
                        break;
                    // Opens the reminder dialog with type 1, the current order part and the order
                    // id. Its answer comes back to onActivityResult under 1010 and becomes an urge
                    // request.
                    case 108:
                    case 109:
                    case 111:
                    case 112:
                    case 114:
                    case 118:
                    case 124:
                        Intent intent = new Intent(getContext(), ReminderDialogActivity.class);
                        // orderPart stays null until onPartLoaded has stored a non-null model.
                        intent.putExtra("prderPart", orderPart);
                        intent.putExtra("type", 1);
                        intent.putExtra("orderId", orderNumber.id);
                        startActivityForResult(intent, 1010);
                        break;
                    case 117:
                    case 146:
                        dbManager.logOperation("398", OpType.onClick);
                        Intent employeeIntent = new Intent(getContext(), UpdateEmployeeActivity.class);
                        // Request 6: onActivityResult reads "filePath" from the result and hands
                        // it to uploadPicture.
                        startActivityForResult(employeeIntent, 6);
                        break;
                    case 120:
                    case 147:
                        // 绑银行卡
                        AnalyticsUtil.trackElementClick("审核页面-绑卡状态-进入绑定", nextButton);
                        trackEvent("bangdingyinhangka");
                        Intent bankCardIntent = new Intent(getContext(), BindingBankCardActivity.class);
                        // Request 8: the result carries the new status under "status", which
                        // onActivityResult applies.
                        startActivityForResult(bankCardIntent, 8);
                        break;
                    case 122:
                    case 148:
                        trackEvent("chizhengzipai");
                        AnalyticsUtil.trackElementClick("审核页面-认证状态-进入人脸识别", nextButton);
                        Intent realNameIntent = new Intent(getContext(), RealNameActivity.class);
                        // Request 9 is handled the same way as 8 in onActivityResult.
                        startActivityForResult(realNameIntent, 9);
                        break;
                    // Only 128 of the 126/128/130 group has a click action. It uses type 2, while
                    // 126 and 130 fall to default.
                    case 128:
                        Intent reminderIntent = new Intent(getContext(), ReminderDialogActivity.class);
                        reminderIntent.putExtra("prderPart", orderPart);
                        reminderIntent.putExtra("type", 2);
                        reminderIntent.putExtra("orderId", orderNumber.id);
                        startActivityForResult(reminderIntent, 1010);
                        break;
                    // Only records the tap; no screen is opened.
                    case 131:
                    case 132:
                        AnalyticsUtil.trackElementClick("审核页面-放款审核-放款中按钮", nextButton);
                        break;
                    default:
                        break;
                }
                break;
            // The flag is written only when an animator exists. A tap when the pulse never started
            // leaves "loanhongbao" unchanged but still opens the invitation screen.
            case R.id.iv_examine_hongbao://邀请有礼
                if (hongbaoAnimator != null) {
                    hongbaoAnimator.cancel();
                    sharedSettings.putInt("loanhongbao", 1);
                }
                openActivity(InvitationActivity.class);

                break;
        }
    }

    /**
     * OnreshMessage is an inner class and holds this fragment. Unregistering here keeps it from
     * receiving broadcasts after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(reddotReceiver);
    }

    /**
     * The title, tip and image live in the inflated header, so they are looked up on headerView;
     * the button is looked up on contentView. This must run before initData, which attaches the
     * header and the adapter.
     */
    @Override
    protected void initViews(View contentView) {
        listView = (ListView) getViewById(R.id.examineactivity_lv_examine);
        emptyView = (TextView) getViewById(R.id.examineactivity_empty);
        // Inflated with a null parent because the ListView adds it later as a header view.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.examineactivity_lv_examine_head, null);
        titleView = (TextView) headerView.findViewById(R.id.examineactivity_tv_title);
        tipView = (TextView) headerView.findViewById(R.id.examineactivity_tv_tip_top);
        nextButton = (Button) contentView.findViewById(R.id.examineactivity_btn_next);
        hongbaoView = (ImageView) headerView.findViewById(R.id.iv_examine_hongbao);
    }

    /**
     * Results without data are dropped, so a child screen that finishes with no Intent changes
     * nothing. 1010 sends an urge, 8 and 9 apply a returned status, and 6 uploads a new work
     * photo; other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1010:
                // Opened before the urge is sent and closed by the timer below after 2000 ms,
                // whether or not onUrgeResult has arrived by then.
                loadingDialog.showLoadingOptional("正在提交，请稍后", false);
                int type = data.getIntExtra("type", 0);
                int part = data.getIntExtra("part", 0);
                // Falls back to the cached order id when the dialog did not send "loan_order_id".
                int loan_order_id = data.getIntExtra("loan_order_id", orderNumber.id);
                String label_ids = data.getStringExtra("label_ids");
                examinePresenter.urge(type, part, loan_order_id, label_ids);
                final Timer dismissTimer = new Timer();
                // A TimerTask runs on the Timer's own thread. Cancelling inside the task ends that
                // thread after this single run, and the dismiss is posted through nextButton so it
                // runs on the UI thread, where views must be touched.
                dismissTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dismissTimer.cancel();
                        nextButton.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                            }
                        });
                    }
                }, 2000);
                break;
            case 8:
            case 9:
                // A missing "status" extra gives 0, which updateStatusView sends to its default
                // branch and so hides the list.
                examineStatus = data.getIntExtra("status", 0);
                lastStatus = examineStatus;
                updateStatusView();
                break;

            case 6://重新上传工作证明后的回调
                String filePath = data.getStringExtra("filePath");
                // The upload answer arrives in onUploadResult, which passes the returned url to
                // updateEmpCardImage.
                examinePresenter.uploadPicture(filePath);
                break;
        }
    }

    /**
     * Status pushed by the presenter. Unlike onOrderUpdated, it leaves lastStatus alone, so a
     * later onPartLoaded replaces it whenever lastStatus is non-zero.
     */
    @Override
    public void onStatusChanged(final int info) {
        this.examineStatus = info;
        updateStatusView();
    }

    /**
     * Required by ExamineView; the phone value is not used.
     */
    @Override
    public void onNoticeText(String phone) {
    }

    /**
     * Branches on pid. With 2 it applies the order's status and records it in lastStatus. With 3
     * it either asks for loan types when the first-loan flag is 1, or opens RepaymentActivity_new
     * and closes the host activity. Other pid values do nothing. The parameter hides the
     * orderNumber field, which stays as loaded in initData.
     */
    @Override
    public void onOrderUpdated(OrderNumber orderNumber) {
        if (orderNumber.pid == 2) {
            examineStatus = orderNumber.status;
            lastStatus = orderNumber.status;
            updateStatusView();
        } else if (orderNumber.pid == 3) {
            if (orderNumber.isFristLoanOrder == 1)
                examinePresenter.loadLoanTypes();
            else {
                openActivity(RepaymentActivity_new.class);
                getActivity().finish();
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both count as a failed upload and only a
     * toast is shown.
     */
    @Override
    public void onUploadResult(String url) {
        if (!TextUtils.isEmpty(url)) {
            examinePresenter.updateEmpCardImage(orderNumber.id, url);
        } else {
            showToast("上传失败，请重试!");
        }
    }

    /**
     * Second half of the load started by updateStatusView. It restores lastStatus first, then
     * picks the text from the status group and the model's is_urge: 1 gives a re-urge label, 0 a
     * one-tap urge label, and any other value an unclickable processing state. For example, with
     * examineStatus 11 after an urge and lastStatus 109, this call puts 109 back and takes the 109
     * branch.
     */
    @Override
    public void onPartLoaded(PrderPart model) {
        // Closed again at the end of the method; the second check does nothing when this one
        // already closed it.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (lastStatus != 0) {
            examineStatus = lastStatus;
        }
        switch (examineStatus) {
            // 19 shares this plain waiting layout with 108. It has no case in updateStatusView or
            // onClick.
            case 19:
            case 108:
                titleView.setText("资料审核中");
                tipView.setText("我们正在审核您的资料，请耐心等待");
                nextButton.setText("资料审核中");
                nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                // In this branch the button is always disabled, whatever the model says about
                // urging.
                nextButton.setClickable(false);
                examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                examineItems
                        .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "审核中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_back_red));
                examineAdapter.notifyDataSetChanged();
                break;
            case 109:
            case 111:
            case 112:
            case 114:
            case 118:
            case 124:
                // orderPart is replaced only when a model arrives, so the reminder dialog keeps
                // receiving the latest non-null part.
                if (model != null) {
                    orderPart = model;
                    // The is_urge 1 and 0 branches differ only in the button label. Neither sets
                    // clickability, so the button keeps its previous clickable state.
                    if (model.is_urge == 1) {
                        titleView.setText("资料审核中");
                        tipView.setText("我们正在审核您的资料，请耐心等待");
                        nextButton.setText("再次催审核");
                        nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                        nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                        examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                        examineItems
                                .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                        examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "审核中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_back_red));
                        examineAdapter.notifyDataSetChanged();
                    } else if (model.is_urge == 0) {
                        titleView.setText("资料审核中");
                        tipView.setText("我们正在审核您的资料，请耐心等待");
                        nextButton.setText("一键催审核");
                        nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                        nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                        examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                        examineItems
                                .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                        examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "审核中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_back_red));
                        examineAdapter.notifyDataSetChanged();
                    } else {
                        titleView.setText("资料审核中");
                        tipView.setText("我们正在审核您的资料，请耐心等待");
                        nextButton.setText("正在处理...");
                        nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                        nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                        nextButton.setClickable(false);
                        examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                        examineItems
                                .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                        examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "审核中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_back_red));
                        examineAdapter.notifyDataSetChanged();
                    }
                } else {
                    // With no model, status 11 makes the next tap show the "already urged" toast
                    // instead of opening the reminder dialog.
                    examineStatus = 11;
                    titleView.setText("资料审核中");
                    tipView.setText("我们正在审核您的资料，请耐心等待");
                    nextButton.setText("再次催审核");
                    nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                    examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                    examineItems
                            .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                    examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "审核中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_back_red));
                    examineAdapter.notifyDataSetChanged();
                }
                break;

            // Phone-check group: rows 0 to 2 are marked done and row 3 is in progress. In onClick
            // only 128 of this group opens the reminder dialog.
            case 126:
            case 128:
            case 130:
                if (model != null) {
                    orderPart = model;
                    if (model.is_urge == 1) {
                        titleView.setText("请注意接听验证电话");
                        tipView.setText("您的资料审核已完成，请注意接听电话回访");
                        nextButton.setText("再次催电话审核验证");
                        nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                        nextButton.setTextColor(Color.WHITE);
                        examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_back_red));
                        examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                        examineItems
                                .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                        examineItems
                                .set(3, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "电话验证", "进行中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_phone_red));
                        examineAdapter.notifyDataSetChanged();
                    } else if (model.is_urge == 0) {
                        titleView.setText("资料审核中");
                        tipView.setText("我们正在审核您的资料，请耐心等待");
                        nextButton.setText("一键催电话验证");
                        nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                        nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                        examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_back_red));
                        examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                        examineItems
                                .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                        examineItems
                                .set(3, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "电话验证", "进行中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_phone_red));
                        examineAdapter.notifyDataSetChanged();
                    } else {
                        titleView.setText("随机电话验证");
                        tipView.setText("您可能会接到示例贷021开头的回访电话");
                        nextButton.setText("正在处理中...");
                        nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                        nextButton.setTextColor(Color.WHITE);
                        nextButton.setClickable(false);
                        examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_back_red));
                        examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                        examineItems
                                .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                        examineItems
                                .set(3, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "电话验证", "进行中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_phone_red));
                        examineAdapter.notifyDataSetChanged();
                    }
                } else {
                    // As in the first group, a missing model moves the status to 11.
                    examineStatus = 11;
                    titleView.setText("资料审核中");
                    tipView.setText("我们正在审核您的资料，请耐心等待");
                    nextButton.setText("再次催电话验证");
                    nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                    examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_back_red));
                    examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                    examineItems.set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                    examineItems.set(3, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "电话验证", "进行中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_phone_red));
                    examineAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Reached after onActivityResult sends an urge. The toast comes before the switch, so it shows
     * for every result. isUrge 1 moves to 11, isUrge 2 disables the button, and any other value
     * leaves the screen unchanged.
     */
    @Override
    public void onUrgeResult(Urge urge) {
        showToast("提交成功");
        switch (examineStatus) {
            case 108:
            case 109:
            case 111:
            case 112:
            case 114:
            case 118:
            case 124:
                if (urge.isUrge == 1) {
                    // 11 is outside both groups, so another urge result while 11 is set only shows
                    // the toast.
                    examineStatus = 11;
                    titleView.setText("资料审核中");
                    tipView.setText("我们正在审核您的资料，请耐心等待");
                    nextButton.setText("再次催审核");
                    nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                    examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                    examineItems
                            .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                    examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "审核中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_back_red));
                    examineAdapter.notifyDataSetChanged();
                } else if (urge.isUrge == 2) {
                    titleView.setText("资料审核中");
                    tipView.setText("我们正在审核您的资料，请耐心等待");
                    nextButton.setText("正在处理中...");
                    nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                    nextButton.setClickable(false);
                    examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                    examineItems
                            .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                    examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "审核中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_back_red));
                    examineAdapter.notifyDataSetChanged();
                }
                break;
            case 126:
            case 128:
            case 130:
                if (urge.isUrge == 1) {
                    // Same move to 11 as in the data-review group; the phone-check rows stay in
                    // progress.
                    examineStatus = 11;
                    titleView.setText("资料审核中");
                    tipView.setText("我们正在审核您的资料，请耐心等待");
                    nextButton.setText("再次催电话验证");
                    nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                    examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_back_red));
                    examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                    examineItems
                            .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                    examineItems
                            .set(3, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "电话验证", "进行中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_phone_red));
                    examineAdapter.notifyDataSetChanged();
                } else if (urge.isUrge == 2) {
                    titleView.setText("资料审核中");
                    tipView.setText("我们正在审核您的资料，请耐心等待");
                    nextButton.setText("正在处理中...");
                    nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                    nextButton.setClickable(false);
                    examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_back_red));
                    examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                    examineItems
                            .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                    examineItems
                            .set(3, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "电话验证", "进行中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_phone_red));
                    examineAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkError() {
        // Only a toast is shown; this does not close the loading dialog.
        showToast("网络请求失败，请重试");
    }

    @Override
    public void reloadOrder() {
        // Same call as refreshOrder; both ask the presenter to reload the open order.
        examinePresenter.loadOpenOrder();
    }

    @Override
    public void refreshOrder() {
        examinePresenter.loadOpenOrder();
    }

    /**
     * Stores the parameters, then, for the data-review group and for 128, moves to 12 and gives
     * the button the red style, so the next tap opens ZhimaDialog. For 126, 130 and any other
     * status the parameters are kept but the screen does not change.
     */
    @Override
    public void onZhimaParams(ZhimmParams result) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        zhimaParams = result;
        switch (examineStatus) {
            case 108:
            case 109:
            case 111:
            case 112:
            case 114:
            case 118:
            case 124:
                // Set after zhimaParams is assigned above, which the status-12 click path in
                // onClick relies on.
                examineStatus = 12;
                titleView.setText("资料审核中");
                tipView.setText("我们正在审核您的资料，请耐心等待");
                nextButton.setText("我要加速审核");
                nextButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
                nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                examineItems
                        .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "审核中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_back_red));
                examineAdapter.notifyDataSetChanged();
                break;
            case 128:
                examineStatus = 12;
                titleView.setText("随机电话验证");
                tipView.setText("您可能会收到示例贷的验证电话（系统随机回访）");
                nextButton.setText("我要加速审核");
                nextButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
                nextButton.setTextColor(Color.WHITE);
                examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_back_red));
                examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                examineItems
                        .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                examineItems
                        .set(3, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "电话验证", "进行中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_phone_red));
                examineAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    /**
     * Shows a disabled waiting button for both review groups. The isAdded guard matters because
     * every branch calls getResources(), which needs an attached fragment.
     */
    @Override
    public void showPendingState() {
        if (isAdded()) {
            switch (examineStatus) {
                case 108:
                case 109:
                case 111:
                case 112:
                case 114:
                case 118:
                case 124:
                    titleView.setText("资料审核中");
                    tipView.setText("我们正在审核您的资料，请耐心等待");
                    nextButton.setText("资料审核中");
                    nextButton.setClickable(false);
                    nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                    examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                    examineItems
                            .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                    examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "审核中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_back_red));
                    examineAdapter.notifyDataSetChanged();
                    break;
                case 126:
                case 128:
                case 130:
                    titleView.setText("资料审核中");
                    tipView.setText("我们正在审核您的资料，请耐心等待");
                    nextButton.setText("正在处理中...");
                    nextButton.setBackgroundResource(R.drawable.botn_next_btn_background_noclick);
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                    nextButton.setClickable(false);
                    examineItems.set(2, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "资料审核", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_back_red));
                    examineItems.set(0, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "绑银行卡", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_bank_red));
                    examineItems
                            .set(1, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "人脸识别", "已完成", getResources().getColor(R.color.dgq_color_399cff), getResources().getColor(R.color.dgq_color_399cff), R.drawable.dgd_review_autodyne_red));
                    examineItems
                            .set(3, new LvExamineModel(R.drawable.examineactivity_iv_logo_success, "电话验证", "进行中", getResources().getColor(R.color.dgq_color_399cff), Color.parseColor("#575e66"), R.drawable.dgd_review_phone_red));
                    examineAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showLoading() {
        // Same dialog text and second argument as the first load group in updateStatusView.
        loadingDialog.showLoadingOptional("正在加载", false);
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void gotoRepayment() {
        // Closing the host activity also removes this fragment along with it.
        openActivity(RepaymentActivity_new.class);
        getActivity().finish();
    }

    /**
     * A refusal record goes to LoanActivity as the serializable extra "dgdRefuse"; null goes to
     * LoanEntranceActivity under request 500, for which onActivityResult has no case. The host
     * activity is finished in both cases, with a null check in case the fragment is already
     * detached.
     */
    @Override
    public void onRefuseResult(DgdRefuse result) {
        if (result != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("dgdRefuse", result);
            openActivityWithExtras(LoanActivity.class, bundle);
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), LoanEntranceActivity.class);
            startActivityForResult(intent, 500);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * A non-static inner class so it can reach examinePresenter; it therefore holds the fragment,
     * which is why onDestroy must unregister it.
     */
    public class OnreshMessage extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Putting the constant first means a null action gives false instead of throwing.
            if ("reddot".equals(intent.getAction())) {
                examinePresenter.loadOpenOrder();
            }
        }
    }
}
