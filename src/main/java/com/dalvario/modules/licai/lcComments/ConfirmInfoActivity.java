/*
 * Runs the screen where the user confirms buying an investment product. The user types an amount,
 * the screen checks it on every edit, and a purchase click starts a chain of presenter callbacks:
 * loadExtraInfo, showExtraInfo, loadConfirmInfo, onDataLoaded, submitOrder, submitPayment and
 * finally showPayStatus, which opens the payment web page. Product facts are read from GlobalState
 * statics. The click handler, the text watcher and the callbacks share the amount, the validity
 * flag, the redemption choice and the user's identity and card details through fields. When the
 * screen is started with a payment marker, it instead polls the payment result until a final
 * status arrives.
 */
package com.dalvario.modules.licai.lcComments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.modules.licai.Common.Widget.ProgressView.NumberProgressBar;
import com.dalvario.modules.licai.Common.Widget.ProgressView.OnProgressBarListener;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.modules.licai.Common.base.GlobalState;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.LianLianAndProtocol.BuyingResultActivity;
import com.dalvario.modules.licai.LianLianAndProtocol.TextWebActivity;
import com.dalvario.modules.licai.LianLianAndProtocol.XieYiWenBenActivity;
import com.dalvario.modules.licai.LianLianAndProtocol.model.PayStatusEntity;
import com.dalvario.modules.licai.lcComments.model.ConfirmInfoEntity;
import com.dalvario.modules.licai.lcComments.model.LcUserInfo;
import com.dalvario.modules.licai.lcComments.model.MyBankcardInfo;
import com.dalvario.modules.licai.lcComments.model.MyReal;
import com.dalvario.modules.licai.lcComments.presenter.AccountPresenter;
import com.dalvario.modules.licai.lcComments.presenter.CertificationPresenter;
import com.dalvario.modules.licai.lcComments.presenter.ConfirmPresenter;
import com.dalvario.modules.licai.lcComments.view.CertificationView;
import com.dalvario.modules.licai.lcComments.view.ConfirmView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 确定购买 订单页面
 */
public class ConfirmInfoActivity extends CustomBaseActivity<CustomBaseBiz> implements TextWatcher, OnClickListener, OnProgressBarListener, ConfirmView, CertificationView {

    private FrameLayout backLayout;
    private TextView centerTitle;
    private EditText amountInput;
    private ImageView inputResultIcon;
    private TextView inputResultText;
    private LinearLayout inputResultLayout;
    private LinearLayout confirmLayout;
    private TextView productNameText;
    private TextView capitalText;
    private TextView timeLongText;
    private CheckBox agreeCheckBox;
    private Button purchaseButton;
    private ImageView closeIcon;
    private ImageView inputPopIcon;
    private TextView statusText;
    private LinearLayout problemLayout;
    private LinearLayout changeContinueLayout;
    /**
     * Rebuilt on every showProgressPopup call, so the close handlers always dismiss the most
     * recent instance.
     */
    private PopupWindow progressPopup;
    /**
     * Built once in initDaoqiPopup and reused on every opening; its dismiss listener hides
     * maskView.
     */
    private PopupWindow daoqiPopup;
    private TextView progressCloseText;
    private FrameLayout progressCloseLayout;
    private NumberProgressBar progressBar1;
    private NumberProgressBar progressBar2;
    private NumberProgressBar progressBar3;
    private TextView progressProductText;
    private FrameLayout jjbLayout;
    private FrameLayout yebLayout;
    private FrameLayout bankLayout;
    private TextView jjbProfitText;
    private TextView yebProfitText;
    private TextView bankProfitText;
    private View daoqiPopupView;
    private TextView daoqiTopText;
    private TextView daoqiBottomText;
    private TextView benjinTopText;
    private TextView benjinBottomText;
    private TextView benxiTopText;
    private TextView benxiBottomText;
    private CheckBox checkOne;
    private CheckBox checkTwo;
    private CheckBox checkThree;
    private View maskView;
    private FrameLayout daoqiLayout;
    private FrameLayout benjinLayout;
    private FrameLayout benxiLayout;
    private TextView goumaiText;
    private TextView jiufuText;
    private TextView fengxianText;
    private TextView benjinText;
    private TextView daysText;
    /**
     * Drives the chart animation; replaced each time the chart popup opens and cancelled once bar
     * one reports reaching its maximum.
     */
    private Timer progressTimer;
    /**
     * Set to true only by the accepting branch of checkAmountInput; the agreement checkbox reads
     * it to decide whether the button turns orange.
     */
    private boolean amountValid;
    /**
     * Trimmed text of the last validated amount; showExtraInfo parses it with Integer.parseInt to
     * build the order amount.
     */
    private String amountStr = "";
    /**
     * Replaced by submitOrder once an order number comes back; showPayStatus later reads its
     * orderNumber for the payment page.
     */
    private ConfirmInfoEntity confirmInfo = new ConfirmInfoEntity();
    private ConfirmPresenter orderPresenter;
    private AccountPresenter dataPresenter;
    private CertificationPresenter bankcardPresenter;
    /**
     * Starts as an empty instance so submitOrder can read its fields even if showRealName has not
     * yet replaced it.
     */
    private MyReal myReal = new MyReal();
    /**
     * Starts as an empty instance for the same reason; showBankcard replaces it only with a
     * non-null value.
     */
    private MyBankcardInfo bankcardInfo = new MyBankcardInfo();
    /**
     * Stays 0 until the user picks a redemption row; selectOption ignores values outside 1 to 3,
     * so 0 leaves the popup checkboxes as inflated.
     */
    private int selectedType;

    @Override
    public void onDataLoaded(ConfirmInfoEntity data) {
        // ConfirmView callback for loadConfirmInfo; passes the order straight to submitOrder,
        // which continues the purchase chain.
        submitOrder(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_infolc;
    }

    @Override
    protected void initViews() {
        MobclickAgent.onEvent(context, "lc_dingdan");
        backLayout = (FrameLayout) findViewCached(R.id.fl_left_back);
        centerTitle = (TextView) findViewCached(R.id.tv_center_txt);
        amountInput = (EditText) findViewCached(R.id.et_confirm_number);
        inputResultIcon = (ImageView) findViewCached(R.id.iv_input_result);
        inputResultText = (TextView) findViewCached(R.id.tv_input_result);
        inputResultLayout = (LinearLayout) findViewCached(R.id.ll_confirm_inputresult);
        confirmLayout = (LinearLayout) findViewCached(R.id.ll_confirm);
        productNameText = (TextView) findViewCached(R.id.tv_comfirm_productName);
        capitalText = (TextView) findViewCached(R.id.tv_confirm_capital);
        timeLongText = (TextView) findViewCached(R.id.tv_confirm_timeLong);
        agreeCheckBox = (CheckBox) findViewCached(R.id.cb_confirminfo_agree);
        purchaseButton = (Button) findViewCached(R.id.btn_away_purchase);
        closeIcon = (ImageView) findViewCached(R.id.iv_confirm_close);
        inputPopIcon = (ImageView) findViewCached(R.id.iv_input_pop);
        statusText = (TextView) findViewCached(R.id.lc_confirm_status);
        problemLayout = (LinearLayout) findViewCached(R.id.ll_confirm_problem);
        changeContinueLayout = (LinearLayout) findViewCached(R.id.ll_confirm_changeContinue);
        maskView = findViewCached(R.id.myView);
        jiufuText = (TextView) findViewById(R.id.tv_confirm_jiufu);
        goumaiText = (TextView) findViewById(R.id.tv_confirm_goumaifuzhi);
        fengxianText = (TextView) findViewById(R.id.tv_confirm_fengxian);
    }

    @Override
    protected void initData() {
        // The loading state shown here is ended through hideProgress2, either in the else branch
        // below or in the account callbacks.
        showLoading("");
        // Each presenter takes this activity as its view, so its results come back through the
        // show* methods, onDataLoaded and onRequestFailed below.
        orderPresenter = new ConfirmPresenter(this);
        dataPresenter = new AccountPresenter(this);
        bankcardPresenter = new CertificationPresenter(this);

        centerTitle.setText("");
        productNameText.setText(GlobalState.productName);
        capitalText.setText(GlobalState.annualizedYield + "%");
        timeLongText.setText(GlobalState.deadline + "");
        statusText.setText(LcHelper.getProductTip(GlobalState.labelD));
        maskView.setVisibility(View.GONE);
        // Fills myReal and bankcardInfo through showRealName and showBankcard; submitOrder needs
        // both later.
        bankcardPresenter.loadCertification();
        // The account is loaded only when the session's register9F is not 1; otherwise there is
        // nothing to wait for and the loading state ends at once.
        if (BaseApp.licaiSession.register9F != 1) {
            dataPresenter.loadAccount();
        } else {
            hideProgress2();
        }
        Intent intent = getIntent();
        final String fromWhere = intent.getStringExtra("fromwhere");
        final String orderNo = intent.getStringExtra("orderNo");
        // Started with the "Pay" marker: after a one-second delay the result query runs on the UI
        // thread. The timer cancels itself inside its first run, so it fires only once.
        if (fromWhere != null && "Pay".equals(fromWhere)) {
            showProgressDialog("亲,获取结果中~请耐心等待", true);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    ConfirmInfoActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            queryPayResult(orderNo);
                        }
                    });
                }
            }, 1000);

        } else {
            // Without the payment marker the help link stays hidden; queryPayResult shows it again
            // only when a payment fails.
            problemLayout.setVisibility(View.GONE);
        }
        initDaoqiPopup();
        purchaseButton.setOnClickListener(this);
        // The watcher is attached before the preset amounts below are set, so setText runs
        // checkAmountInput and fills amountValid and the result banner for them.
        amountInput.addTextChangedListener(this);
        // pageFlag picks the starting amount. 1 leaves the field empty and the button disabled, 2
        // presets "100" and 3 presets "2000", both valid multiples of 100. The selection index
        // equals the text length, so the cursor ends after the last digit. Any other value leaves
        // the field untouched.
        if (AppConfig.pageFlag == 1) {
            amountInput.setText("");
            purchaseButton.setClickable(false);
        } else if (AppConfig.pageFlag == 2) {
            amountInput.setText("100");
            amountInput.setSelection(3);
            purchaseButton.setClickable(true);
        } else if (AppConfig.pageFlag == 3) {
            purchaseButton.setClickable(true);
            amountInput.setText("2000");
            amountInput.setSelection(4);
        }
        backLayout.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        inputPopIcon.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        changeContinueLayout.setOnClickListener(this);
        inputResultLayout.setOnClickListener(this);
        jiufuText.setOnClickListener(this);
        goumaiText.setOnClickListener(this);
        fengxianText.setOnClickListener(this);
        amountInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the main layout, the redemption popup rows and checkboxes, and the
        // chart popup close views, switching on the view id.
        switch (v.getId()) {
            //到期赎回方式
            case R.id.fl_pop_daoqishuhui:
            // A row and its checkbox share a branch, so a tap on either selects that option. Each
            // of the three branches stores the type, clears GlobalState.labelD, repaints the
            // choice, resets the status text and closes the popup.
            case R.id.cb_pop_check_one:
                selectedType = 1;
                GlobalState.labelD = "";
                selectOption(selectedType);
                statusText.setText("");
                if (daoqiPopup != null) {
                    daoqiPopup.dismiss();
                }
                break;
            case R.id.fl_pop_benjinxutou:
            case R.id.cb_pop_check_two:
                selectedType = 2;
                GlobalState.labelD = "";

                selectOption(selectedType);
                statusText.setText("");
                if (daoqiPopup != null) {
                    daoqiPopup.dismiss();
                }
                break;
            case R.id.fl_pop_benxixutou:
            case R.id.cb_pop_check_three:
                selectedType = 3;
                GlobalState.labelD = "";
                selectOption(selectedType);
                statusText.setText("");
                if (daoqiPopup != null) {
                    daoqiPopup.dismiss();
                }
                break;

            // 返回键
            case R.id.fl_left_back:
                finish();
                break;
            case R.id.et_confirm_number:
                trackEvent("");
                break;
            //金额输入弹窗
            case R.id.ll_confirm_inputresult:
            case R.id.iv_input_pop:
                trackEvent("");
                KeyboardUtils.hideSoftInput(this, amountInput);
                showProgressPopup();
                break;
            case R.id.ll_confirm_changeContinue:
                KeyboardUtils.hideSoftInput(this, amountInput);
                MobclickAgent.onEvent(context, "");
                if (!GlobalState.labelD.equals("")) {
                    if (GlobalState.labelD.equals("")) {
                        showDialog("");
                    } else {
                        // The mask shown here is hidden again by the popup's dismiss listener,
                        // however the popup is closed.
                        maskView.setVisibility(View.VISIBLE);
                        selectOption(selectedType);
                        daoqiPopup.showAtLocation(confirmLayout, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            //常见问题
            case R.id.ll_confirm_problem:
                openActivity(XieYiWenBenActivity.class);
                break;
            // 确认购买
            case R.id.btn_away_purchase:
                // First step of the purchase chain. Without a network connection the user gets a
                // toast. When the user is not logged in or the field is empty, nothing happens.
                // Otherwise the flow continues in showExtraInfo.
                if (DeviceUtil.isNetworkConnected()) {
                    if (BaseApp.isLogin() && !amountInput.getText().toString().equals("")) {
                        showLoadingDialog(false);
                        dataPresenter.loadExtraInfo();
                    }
                } else {
                    showToast("小丸子一直在努力，网络实在不给力~");
                }
                break;
            //同意协议，按钮变色
            case R.id.cb_confirminfo_agree:
                // The button turns orange and clickable only when the agreement is ticked and the
                // amount has passed validation; otherwise it turns grey and cannot be clicked.
                if (agreeCheckBox.isChecked() && amountValid) {
                    purchaseButton.setClickable(true);
                    purchaseButton.setOnClickListener(this);
                    purchaseButton.setBackgroundResource(R.drawable.lc_index_orange);
                } else {
                    purchaseButton.setClickable(false);
                    purchaseButton.setBackgroundResource(R.drawable.lc_gray_01_shape);
                }
                break;
            //投资管理须知
            case R.id.tv_confirm_jiufu:
                openWebPage("", AppConfig.investManageNoticeUrl);
                break;
            //购买协议
            case R.id.tv_confirm_goumaifuzhi:
                openWebPage("", AppConfig.purchaseNoticeUrl);
                break;
            //风险提示
            case R.id.tv_confirm_fengxian:
                trackEvent("");
                openWebPage("", AppConfig.riskWarningNoticeUrl);
                break;
            case R.id.fl_pop_close:
            case R.id.tv_pop_close:
                // Null until the chart popup has been opened for the first time.
                if (progressPopup != null) {
                    progressPopup.dismiss();
                }
                break;
            //清除输入框的金额
            case R.id.iv_confirm_close:
                // Clearing the text also fires the watcher, which hides the result banner because
                // the string is now empty. The button and flag are reset here directly because the
                // empty branch of checkAmountInput does not reset them.
                amountInput.setText("");
                purchaseButton.setClickable(false);
                purchaseButton.setBackgroundResource(R.drawable.lc_gray_01_shape);
                amountValid = false;
                break;
        }
    }

    /**
     * 产品收益进度条弹框
     */
    private void showProgressPopup() {
        // Each call inflates a fresh layout and popup; the popup's height is the screen height
        // minus the status bar, so it covers the content area.
        View contentView = getLayoutInflater().inflate(R.layout.activity_progress, null, false);
        //获取屏幕高度
        progressPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, screenHeight - LcHelper.getStatusBarHeight(this), true);
        progressPopup.setFocusable(true);
        progressPopup.setBackgroundDrawable(new BitmapDrawable());
        progressPopup.setOutsideTouchable(false);
        progressBar1 = (NumberProgressBar) contentView.findViewById(R.id.numberbar1);
        progressBar2 = (NumberProgressBar) contentView.findViewById(R.id.numberbar2);
        progressBar3 = (NumberProgressBar) contentView.findViewById(R.id.numberbar3);
        progressCloseText = (TextView) contentView.findViewById(R.id.tv_pop_close);
        progressProductText = (TextView) contentView.findViewById(R.id.tv_progress_productname);
        jjbLayout = (FrameLayout) contentView.findViewById(R.id.fl_jjb);
        yebLayout = (FrameLayout) contentView.findViewById(R.id.fl_yeb);
        bankLayout = (FrameLayout) contentView.findViewById(R.id.fl_bank);
        jjbProfitText = (TextView) contentView.findViewById(R.id.tv_jjb_profit);
        yebProfitText = (TextView) contentView.findViewById(R.id.tv_yeb_profit);
        bankProfitText = (TextView) contentView.findViewById(R.id.tv_bank_profit);
        // All three profit figures use LcHelper.calcInterest with the same trimmed amount and
        // deadline; only the first uses the product's annualized yield.
        jjbProfitText.setText(LcHelper.calcInterest(amountInput.getText().toString().trim(), GlobalState.annualizedYield, GlobalState.deadline + "") + "");
        yebProfitText.setText(LcHelper.calcInterest(amountInput.getText().toString().trim(), "", GlobalState.deadline + "") + "");
        bankProfitText.setText(LcHelper.calcInterest(amountInput.getText().toString().trim(), "", GlobalState.deadline + "") + "");
        progressProductText.setText(GlobalState.productName);
        //信息节点显示本金和天数
        benjinText = (TextView) contentView.findViewById(R.id.tv_pop_benjin);
        daysText = (TextView) contentView.findViewById(R.id.tv_pop_days);
        benjinText.setText(amountInput.getText().toString().trim() + "");
        daysText.setText(GlobalState.deadline + "");
        //设置余额宝进度条的宽度
        LayoutParams yebParams = yebLayout.getLayoutParams();
        yebParams.height = LayoutParams.WRAP_CONTENT;
        int yebRate = Math.round(2.5f);
        int yebProductRate = Math.round(Float.parseFloat(GlobalState.annualizedYield));
        int yebBarWidth = (screenWidth - 20) * yebRate / yebProductRate;
        yebParams.width = yebBarWidth + 80;
        yebLayout.setLayoutParams(yebParams);
        //设置银行存款进度条的宽度
        LayoutParams bankParams = bankLayout.getLayoutParams();
        bankParams.height = LayoutParams.WRAP_CONTENT;
        // Math.round(0.3f) is 0, so bankBarWidth comes out 0 and the layout width is the fixed
        // 150.
        int bankRate = Math.round(0.3f);
        int bankProductRate = Math.round(Float.parseFloat(GlobalState.annualizedYield));
        int bankBarWidth = (screenWidth - 20) * bankRate / bankProductRate;
        bankParams.width = bankBarWidth + 150;
        bankLayout.setLayoutParams(bankParams);
        //设置宽度
        progressBar1.setProgressWidth(1, screenWidth);
        progressBar2.setProgressWidth(2, yebParams.width);
        progressBar3.setProgressWidth(3, bankParams.width);
        progressPopup.setAnimationStyle(R.style.lc_pop_anim_style);
        progressCloseLayout = (FrameLayout) contentView.findViewById(R.id.fl_pop_close);
        // Only bar one gets a listener, and its onProgressChange stops the shared timer, which
        // also halts bars two and three.
        progressBar1.setOnProgressBarListener(this);
        // Any timer left from an earlier opening is cancelled first, so reopening never leaves two
        // timers advancing the bars.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the bar updates are posted to the UI
                // thread.
                ConfirmInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick advances every bar by one and sets its target rate: the
                        // product yield over 100 (for example "8" becomes 0.08), and the fixed
                        // 0.025 and 0.003 for the other two bars.
                        progressBar1.incrementProgressBy(1);
                        progressBar1.setTargetRate(Float.parseFloat(GlobalState.annualizedYield) / 100);
                        progressBar2.incrementProgressBy(1);
                        progressBar2.setTargetRate(0.025f);
                        progressBar3.incrementProgressBy(1);
                        progressBar3.setTargetRate(0.003f);

                    }
                });
            }
        };
        // The first tick comes after one second, and then one every 25 ms until bar one reaches
        // its maximum.
        progressTimer.schedule(task, 1000, 25);
        progressCloseLayout.setOnClickListener(this);
        progressCloseText.setOnClickListener(this);
        progressPopup.showAtLocation(confirmLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 到期赎回方式弹框
     */
    private void initDaoqiPopup() {
        // Built once from initData; the three rows and three checkboxes all route to onClick,
        // where each pair shares a case.
        daoqiPopupView = getLayoutInflater().inflate(R.layout.lc_popupwindow, null);
        daoqiPopup = new PopupWindow(daoqiPopupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        daoqiPopup.setFocusable(true);
        daoqiPopup.setBackgroundDrawable(new BitmapDrawable());
        //默认按返回键消失，设置popup点击外部消失
        daoqiPopup.setOutsideTouchable(true);
        daoqiTopText = (TextView) daoqiPopupView.findViewById(R.id.tv_pop_daoqi_top);
        daoqiBottomText = (TextView) daoqiPopupView.findViewById(R.id.tv_pop_daoqi_bottom);
        benjinTopText = (TextView) daoqiPopupView.findViewById(R.id.tv_pop_benjing_top);
        benjinBottomText = (TextView) daoqiPopupView.findViewById(R.id.tv_pop_benjing_bottom);
        benxiTopText = (TextView) daoqiPopupView.findViewById(R.id.tv_pop_benxi_top);
        benxiBottomText = (TextView) daoqiPopupView.findViewById(R.id.tv_pop_benxi_bottom);
        checkOne = (CheckBox) daoqiPopupView.findViewById(R.id.cb_pop_check_one);
        checkTwo = (CheckBox) daoqiPopupView.findViewById(R.id.cb_pop_check_two);
        checkThree = (CheckBox) daoqiPopupView.findViewById(R.id.cb_pop_check_three);
        daoqiLayout = (FrameLayout) daoqiPopupView.findViewById(R.id.fl_pop_daoqishuhui);
        benjinLayout = (FrameLayout) daoqiPopupView.findViewById(R.id.fl_pop_benjinxutou);
        benxiLayout = (FrameLayout) daoqiPopupView.findViewById(R.id.fl_pop_benxixutou);
        daoqiLayout.setOnClickListener(this);
        benjinLayout.setOnClickListener(this);
        benxiLayout.setOnClickListener(this);
        checkOne.setOnClickListener(this);
        checkTwo.setOnClickListener(this);
        checkThree.setOnClickListener(this);
        daoqiPopup.setAnimationStyle(R.style.lc_pop_anim_style);
        daoqiPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                maskView.setVisibility(View.GONE);
            }
        });
    }

    private void openWebPage(String title, String url) {
        // Title and URL travel as the extras "topTitle" and "loadurl", and "fromWhere" is also set
        // on the intent.
        Intent intent = new Intent();
        intent.putExtra("topTitle", title);
        intent.putExtra("loadurl", url);
        intent.putExtra("fromWhere", "");
        intent.setClass(this, TextWebActivity.class);
        startActivity(intent);
    }

    /**
     * 到期赎回方式选中与未选中按钮点亮实现
     *
     * @param selectedType 选中的按钮
     */
    private void selectOption(int selectedType) {
        // The chosen checkbox is checked and the other two unchecked. The chosen row's top text
        // turns blue and its bottom text takes the popgary colour, while the other rows return to
        // the default text and gray colours.
        if (selectedType == 1) {
            checkOne.setChecked(true);
            checkTwo.setChecked(false);
            checkThree.setChecked(false);
            daoqiTopText.setTextColor(getResources().getColor(R.color.lc_blue));
            benjinTopText.setTextColor(getResources().getColor(R.color.lc_blank1_txt));
            benxiTopText.setTextColor(getResources().getColor(R.color.lc_blank1_txt));
            daoqiBottomText.setTextColor(getResources().getColor(R.color.lc_popgary_bottom));
            benjinBottomText.setTextColor(getResources().getColor(R.color.lc_gray));
            benxiBottomText.setTextColor(getResources().getColor(R.color.lc_gray));
        } else if (selectedType == 2) {
            checkOne.setChecked(false);
            checkTwo.setChecked(true);
            checkThree.setChecked(false);
            daoqiTopText.setTextColor(getResources().getColor(R.color.lc_blank1_txt));
            benjinTopText.setTextColor(getResources().getColor(R.color.lc_blue));
            benxiTopText.setTextColor(getResources().getColor(R.color.lc_blank1_txt));
            daoqiBottomText.setTextColor(getResources().getColor(R.color.lc_gray));
            benjinBottomText.setTextColor(getResources().getColor(R.color.lc_popgary_bottom));
            benxiBottomText.setTextColor(getResources().getColor(R.color.lc_gray));
        } else if (selectedType == 3) {
            checkOne.setChecked(false);
            checkTwo.setChecked(false);
            checkThree.setChecked(true);
            daoqiTopText.setTextColor(getResources().getColor(R.color.lc_blank1_txt));
            benjinTopText.setTextColor(getResources().getColor(R.color.lc_blank1_txt));
            benxiTopText.setTextColor(getResources().getColor(R.color.lc_blue));
            daoqiBottomText.setTextColor(getResources().getColor(R.color.lc_gray));
            benjinBottomText.setTextColor(getResources().getColor(R.color.lc_gray));
            benxiBottomText.setTextColor(getResources().getColor(R.color.lc_popgary_bottom));
        }
    }

    /**
     * 查询支付结果
     */
    private void queryPayResult(final String orderNo) {
        // Polls the payment status for the order. A response of type 2, or one carrying the label
        // for a missing callback, makes the success callback call this method again at once with
        // no delay. Polling therefore repeats until a final type arrives, the request fails or
        // parsing throws.
        AsyncRequestClient.request(ApiRequests.callbackQueryInfo(orderNo),
                new ResultListener() {
                    @Override
                    public void onSuccess(int resultCode, String message, Object data) {
                        dismissDialog();
                        try {
                            // Any exception while reading "results" is printed and ends the
                            // polling, because no further query is made.
                            JSONObject jsonObject = JsonUtils.getJsonObject(data, "results");
                            int resultType = jsonObject.optInt("resultType");
                            String resultTypeLabel = jsonObject.optString("resultTypeLabel");
                            if (resultType == 2 || "未收到回调结果".equals(resultTypeLabel)) {
                                // 支付中
                                queryPayResult(orderNo);
                            } else if (resultType == 0) {
                                // 成功
                                trackEvent("ll_chenggong");
                                // On success the result screen opens with the same marker and
                                // order number, and this screen finishes so Back does not return
                                // to it.
                                Intent intent = new Intent();
                                intent.putExtra("fromwhere", "Pay");
                                intent.putExtra("orderNo", orderNo);
                                intent.setClass(ConfirmInfoActivity.this, BuyingResultActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (resultType == 1) {
                                trackEvent("ll_shibai");
                                // 失败
                                showToast("");
                                //显示常见问题
                                problemLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message, Object data) {
                        // A request failure shows the server message and ends the polling.
                        showToast(message);
                        dismissDialog();
                    }
                });
    }

    /**
     * 检测输入的金额
     */
    private void checkAmountInput() {
        // Reads the current field text, so the result depends on when the watcher calls it rather
        // than on the CharSequence it was given.
        amountStr = amountInput.getText().toString().trim();
        if (amountStr != null && !"".equals(amountStr)) {
            inputResultLayout.setVisibility(View.VISIBLE);
            if (amountStr.length() > 0) {
                closeIcon.setVisibility(View.VISIBLE);
            } else {
                closeIcon.setVisibility(View.GONE);
            }
            inputPopIcon.setVisibility(View.GONE);
            // The flag is reset before classification, so only the accepting branch below can
            // leave it true after an edit.
            amountValid = false;

            // Strings of up to six characters are at most 999999 and fit in an int; longer ones go
            // to the out-of-range branch without being parsed.
            if (amountStr.length() <= 6) {
                long inputAmount = Integer.parseInt(amountStr.toString());
                // 如果用户输入金额小于起购金额
                if (inputAmount <= 99 && inputAmount >= 1) {
                    inputResultLayout.setClickable(false);
                    purchaseButton.setClickable(false);
                    purchaseButton.setBackgroundResource(R.drawable.lc_gray_01_shape);
                    inputResultLayout.setBackgroundColor(Color
                            .parseColor(""));
                    inputResultIcon
                            .setImageResource(R.drawable.lc_mouse);
                    inputResultText.setText("投资金额不能小于起购金额");
                    inputResultText.setTextColor(Color
                            .parseColor(""));
                } else if (inputAmount >= 100 && inputAmount % 100 != 0) {
                    inputResultLayout.setClickable(false);
                    purchaseButton.setClickable(false);
                    purchaseButton.setBackgroundResource(R.drawable.lc_gray_01_shape);
                    inputResultLayout.setBackgroundColor(Color
                            .parseColor(""));
                    inputResultIcon
                            .setImageResource(R.drawable.lc_mouse);
                    inputResultText.setText("请输入100的倍数");
                    inputResultText.setTextColor(Color
                            .parseColor(""));
                } else if (inputAmount == 0) {
                    inputResultLayout.setClickable(false);
                    purchaseButton.setClickable(false);
                    purchaseButton.setBackgroundResource(R.drawable.lc_gray_01_shape);
                    inputResultLayout.setBackgroundColor(Color
                            .parseColor(""));
                    inputResultIcon
                            .setImageResource(R.drawable.lc_mouse);
                    inputResultText.setText("");
                    inputResultText.setTextColor(Color
                            .parseColor(""));
                } else {
                    // An accepted amount makes the button clickable even before the agreement is
                    // ticked; only the orange background also needs the checkbox. The banner
                    // becomes clickable to open the chart, and it shows the expected interest from
                    // calcInterest in blue through Html.fromHtml.
                    amountValid = true;
                    purchaseButton.setClickable(true);
                    inputResultLayout.setClickable(true);
                    purchaseButton.setOnClickListener(this);
                    if (agreeCheckBox.isChecked()) {
                        purchaseButton.setBackgroundResource(R.drawable.lc_index_orange);
                    }
                    inputResultLayout.setBackgroundColor(Color
                            .parseColor(""));
                    inputResultIcon
                            .setImageResource(R.drawable.lc_blue_pig);
                    inputPopIcon.setVisibility(View.VISIBLE);
                    String calcInterest = LcHelper.calcInterest(amountStr, GlobalState.annualizedYield, GlobalState.deadline + "");
                    inputResultText.setText(Html.fromHtml("到期预期收益："
                            + "<font color='#399cff'>" + calcInterest + "</font>" + "元"));
                    inputResultText.setTextColor(Color
                            .parseColor(""));
                }
            } else {
                inputResultLayout.setClickable(false);
                purchaseButton.setClickable(false);
                purchaseButton.setBackgroundResource(R.drawable.lc_gray_01_shape);
                inputResultLayout.setBackgroundColor(Color
                        .parseColor(""));
                inputResultIcon
                        .setImageResource(R.drawable.lc_mouse);
                inputResultText.setText("金额超出,投资金额应在0-999999之间");
                inputResultText.setTextColor(Color
                        .parseColor(""));
            }
        } else {
            // An empty field only hides the banner; amountValid and the button keep whatever state
            // the previous edit left.
            inputResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {
        // All three watcher callbacks run the same check. beforeTextChanged sees the text before
        // the edit, so the state that remains comes from the later calls, which see the new text.
        checkAmountInput();

    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        checkAmountInput();
    }

    @Override
    public void afterTextChanged(Editable s) {
        checkAmountInput();
    }

    @Override
    public void showUserInfo(LcUserInfo userInfo) {
        //登录板块
        hideProgress2();
        BaseApp.licaiSession.saveString("", userInfo.memberID9F);
        BaseApp.licaiSession.saveInt("lcreddot", 1);
        BaseApp.licaiSession.saveInt("isRegister9F", 1);
    }

    @Override
    public void showAccountError(String msg) {
        hideProgress2();
        // Account load errors appear in a dialog rather than a toast.
        showDialog(msg);
    }

    @Override
    public void showExtraInfo(LcUserInfo userInfo) {
        //登录板块并且购买
        if ("".equals(userInfo.isOpen)) {
            BaseApp.licaiSession.saveInt("lcreddot", 1);
            orderPresenter.loadConfirmInfo(GlobalState.productId, Integer.parseInt(amountStr), GlobalState.labelD);
        } else {
            hideProgress2();
            if ("0000".equals(userInfo.returnCode)) {
                showToast("");
            } else {
                if (!TextUtils.isEmpty(userInfo.returnMessage)) {
                    showToast(userInfo.returnMessage);
                }
            }
        }
    }

    @Override
    public void showExtraInfoError(String msg) {
        hideProgress2();
        showToast(msg);
    }

    @Override
    public void showRealName(MyReal myReal) {
        // Kept for submitOrder, which sends its identification card and real name; the card number
        // is also saved in the session.
        this.myReal = myReal;
        BaseApp.licaiSession.saveString("", myReal.identificationCard);
    }

    @Override
    public void showBankcard(MyBankcardInfo bankcardInfo) {
        // The dialog is dismissed before the null check. A null result keeps the previous or
        // default bankcardInfo; otherwise the card number and fuyouBankCode are also saved in the
        // session.
        dismissDialog();
        if (bankcardInfo != null) {
            this.bankcardInfo = bankcardInfo;
            BaseApp.licaiSession.saveString("bankCardNo", bankcardInfo.cardNumners);
            BaseApp.licaiSession.saveString("fuyouBankCode", bankcardInfo.bankLocal.fuyouBankCode);
        }
    }

    @Override
    public void showError(String msg) {
        dismissDialog();
        hideProgress2();
        showToast(msg);
    }

    @Override
    public void showPayStatus(PayStatusEntity payStatus) {
        // Last step of the chain. The payment URL opens in TextWebActivity together with the "Pay"
        // marker and the order number stored by submitOrder. A null status only ends the progress.
        hideProgress2();
        if (payStatus != null) {
            Intent intent = new Intent();
            intent.putExtra("fromWhere", "Pay");
            intent.putExtra("loadurl", payStatus.lianlianUrl);
            intent.putExtra("orderNo", confirmInfo.orderNumber);
            intent.setClass(this, TextWebActivity.class);
            startActivity(intent);
            slideInAnim();
        }
    }

    /**
     * 订单提交
     */
    public void submitOrder(ConfirmInfoEntity confirmInfoEntity) {
        // An order without a number stops the chain silently. Otherwise the redemption label is
        // logged, the order is stored for showPayStatus, and payment is submitted with the order
        // fields plus the identity and card details from the certification callbacks, or their
        // empty defaults if those have not arrived yet.
        if (confirmInfoEntity.orderNumber != null && !"".equals(confirmInfoEntity.orderNumber)) {
            trackEventWithValue("", "到期赎回方式", GlobalState.labelD);
            confirmInfo = confirmInfoEntity;
            BaseApp.licaiSession.saveInt("lcreddot", 1);
            orderPresenter.submitPayment(confirmInfoEntity.orderNumber, confirmInfoEntity.memberID9F, confirmInfoEntity.productIDIn9F,
                    confirmInfoEntity.assets, myReal.identificationCard, myReal.realname, bankcardInfo.cardNumners);
        }
    }


    @Override
    public void onRequestFailed(String msg) {
        // Generic presenter failure: the message is only shown as a toast, and no loading state is
        // closed here.
        showToast(msg);
    }

    @Override
    public void onProgressChange(int progressNo, int max) {
        // Reported only by bar one. progressTimer is assigned before the first tick, a second
        // after the popup opens, so it is set by the time the bar reaches its maximum and the
        // timer is cancelled.
        if (progressNo == max) {
            //进度条达到最大值时，销毁定时器，退出循环
            progressTimer.cancel();
        }
    }
}
