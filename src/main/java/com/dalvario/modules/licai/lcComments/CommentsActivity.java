/*
 * Shows one licai product's details and lets the user start a purchase from them. initData reads
 * the product id from the intent and asks LcCommPresenter for the product detail and the tip list.
 * The presenter answers through the LcCommView callbacks: showComment stores the entity,
 * onDataLoaded fills the figures and copies them into GlobalState and LcPreferences, and
 * showCommentList starts a tip banner that tipHandler rotates. Buy entries go through startBuy,
 * which checks app login, phone, network and licai login before moving on with
 * LcHelper.goToNextPage, fetching user info through UserInfoPresenter, or opening the login page.
 * A bottom popup shows one of two sections, depending on which entry was tapped.
 */
package com.dalvario.modules.licai.lcComments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.crypto.CacheKeys;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.modules.licai.Common.base.GlobalState;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.Common.util.LcPreferences;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.modules.licai.LianLianAndProtocol.TextWebActivity;
import com.dalvario.modules.licai.LianLianAndProtocol.XieYiWenBenActivity;
import com.dalvario.modules.licai.Main.ProductCommActivity;
import com.dalvario.modules.licai.lcComments.model.LcCommEntity;
import com.dalvario.modules.licai.lcComments.model.LcUserInfo;
import com.dalvario.modules.licai.lcComments.presenter.LcCommPresenter;
import com.dalvario.modules.licai.lcComments.presenter.UserInfoPresenter;
import com.dalvario.modules.licai.lcComments.view.LcCommView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.base.LoginFrom;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends CustomBaseActivity<CustomBaseBiz> implements
        View.OnClickListener, LcCommView {

    private TextView titleView;
    private FrameLayout backLayout;
    private TextSwitcher tipSwitcher;
    private TextView yieldView;
    private TextView minInvestView;
    private TextView timeLongView;

    private LinearLayout securityLayout;
    private TextView investButton;
    private TextView payOneView;
    private TextView payThreeView;
    private LinearLayout investLayout;
    private LinearLayout rootLayout;
    private LinearLayout qixiEntry;
    private LinearLayout buyHundredLayout;
    private LinearLayout buyThousandLayout;
    private LinearLayout huodongLayout;
    private LinearLayout productLayout;
    private View newOrderView;
    private LinearLayout wentiLayout;
    private TextView bankProfitView;

    private LcCommPresenter commPresenter;
    private UserInfoPresenter investPresenter;
    private int tipIndex;
    private String uid;
    private String phone;
    private PopupWindow popup;
    private LcPreferences dataStore;
    private TextView popupCloseText;
    private FrameLayout popupCloseLayout;
    private LinearLayout qixiLayout;
    private LinearLayout licaiLayout;
    /**
     * Read from the intent in initData with a default of 0.
     */
    private int flag;
    /**
     * Product detail delivered by showComment; it stays null until then, so every use checks for
     * null.
     */
    private LcCommEntity commEntity;
    private String fromWhere;
    private String title;
    /**
     * 0 until onDataLoaded has filled the product fields once, then 1, so later calls skip the
     * filling.
     */
    private int loadState;
    private String deadlineUnitText;
    /**
     * Loaded once in initData and replayed on the invest button each time onDataLoaded reveals it.
     */
    private Animation inAnimation;
    // 每 3 秒轮换一条提示
    Handler tipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tipIndex++;
            if (tipIndex >= tipList.size()) tipIndex = 0;
            if (tipList.size() > tipIndex) tipSwitcher.setText(tipList.get(tipIndex).tipsTitle);
            sendEmptyMessageDelayed(1, 3000);
        }
    };
    /**
     * Replaced as a whole by showCommentList, and handed out by getCommentList as the live list,
     * not a copy.
     */
    private List<LcCommEntity> tipList = new ArrayList<LcCommEntity>();

    @Override protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewCached(R.id.tv_center_txt);
        backLayout = (FrameLayout) findViewCached(R.id.fl_left_back);
        tipSwitcher = (TextSwitcher) findViewCached(R.id.tv_comm_vertecil);
        yieldView = (TextView) findViewCached(R.id.tv_capital_comm);
        minInvestView = (TextView) findViewCached(R.id.tv_comm_minInvestamt);
        timeLongView = (TextView) findViewCached(R.id.tv_comm_timeLong);
        securityLayout = (LinearLayout) findViewCached(R.id.ll_comm_security);
        investButton = (TextView) findViewCached(R.id.tv_right_away_invest);
        payOneView = (TextView) findViewCached(R.id.tv_comm_payone);
        payThreeView = (TextView) findViewCached(R.id.tv_comm_paythree);
        investLayout = (LinearLayout) findViewCached(R.id.ll_comm_touzi);
        rootLayout = (LinearLayout) findViewCached(R.id.ll_comm);
        qixiEntry = (LinearLayout) findViewCached(R.id.ll_comm_qixi);
        buyHundredLayout = (LinearLayout) findViewCached(R.id.ll_comm_buyhundred);
        buyThousandLayout = (LinearLayout) findViewCached(R.id.ll_comm_buythousand);
        productLayout = (LinearLayout) findViewCached(R.id.ll_comments_productcomm);
        huodongLayout = (LinearLayout) findViewCached(R.id.ll_comm_finance_huodong);
        newOrderView = findViewCached(R.id.view_neworder);
        wentiLayout = (LinearLayout) findViewCached(R.id.ll_comm_wenti);
        bankProfitView = (TextView) findViewCached(R.id.tv_bank_profit);
    }

    /**
     * The order matters here: the presenters must exist before the two load calls, and initPopup
     * must run before bindClickListeners. The popup's qixiLayout and licaiLayout are used by the
     * click handlers.
     */
    @Override protected void initData() {
        showLoadingDialog(true);
        commPresenter = new LcCommPresenter(this);
        investPresenter = new UserInfoPresenter(this);
        dataStore = LcPreferences.getInstance(this);
        Intent intent = this.getIntent();
        // Product id passed to loadProductDetail; it defaults to 1 when the extra is absent.
        int id = intent.getIntExtra("", 1);
        title = intent.getStringExtra("");
        if (title != null) {
            titleView.setText(title);
            // The title is kept in preferences as well as shown, but only when the intent carried
            // one.
            dataStore.putString("", title);
        }
        if (AppConfig.tabIndex == 1) {
            huodongLayout.setVisibility(View.VISIBLE);
            newOrderView.setVisibility(View.VISIBLE);
        } else {
            huodongLayout.setVisibility(View.GONE);
            newOrderView.setVisibility(View.GONE);
        }
        fromWhere = intent.getStringExtra("fromwhere");
        // The toast appears only when the caller passed exactly "NoBuyActivity".
        if (fromWhere != null && !"".equals(fromWhere) && "NoBuyActivity".equals(fromWhere)) {
            showLongToast("必须购买新手标才能获得理财金哦~");
        }
        flag = intent.getIntExtra("", 0);
        commPresenter.loadProductDetail(id);
        commPresenter.loadList();
        // Html.fromHtml renders the price in the blue font; payThreeView gets its text later, in
        // onDataLoaded, once the interest is known.
        payOneView.setText(Html.fromHtml("购买&nbsp<font color='#399cff'>¥100</font> 试试看"));
        initPopup();
        bindClickListeners();
        inAnimation = AnimationUtils.loadAnimation(this, R.anim.lc_translate_in);
        inAnimation.setDuration(400);
        // The invest button stays hidden until onDataLoaded shows it with inAnimation, so it
        // cannot be tapped before any product data has arrived.
        investButton.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        investButton.setOnClickListener(this);
        investLayout.setOnClickListener(this);
        qixiEntry.setOnClickListener(this);
        buyHundredLayout.setOnClickListener(this);
        buyThousandLayout.setOnClickListener(this);
        huodongLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        wentiLayout.setOnClickListener(this);
    }

    /**
     * Called from showCommentList after the tips arrive. The factory builds the two TextViews the
     * switcher alternates between: 13 sp, left-aligned, with 10/5/5/5 px padding.
     */
    private void initTipSwitcher() {
        tipSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override public View makeView() {
                TextView tv = new TextView(CommentsActivity.this);
                tv.setTextSize(13);
                tv.setTextColor(Color.parseColor(""));
                tv.setGravity(Gravity.LEFT);
                tv.setPadding(10, 5, 5, 5);
                return tv;
            }
        });
        // The first rotation is scheduled 3000 ms out, while the line below shows the current tip
        // right away if the list has an entry at tipIndex.
        tipHandler.sendEmptyMessageDelayed(1, 3000);
        if (tipList.size() > tipIndex) tipSwitcher.setText(tipList.get(tipIndex).tipsTitle);
        tipSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom));
        tipSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up));
    }

    /**
     * Both popup close views share one branch and dismiss only a popup that is showing. The touzi
     * and qixi entries reuse the same popup and show whichever of its two sections matches the
     * tap.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_pop_close:
            case R.id.tv_pop_close:
                if (popup != null && popup.isShowing()) popup.dismiss();
                break;
            case R.id.ll_comm_touzi:
                trackEvent("");
                qixiLayout.setVisibility(View.GONE);
                licaiLayout.setVisibility(View.VISIBLE);
                if (popup != null) popup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_comm_qixi:
                trackEvent("");
                qixiLayout.setVisibility(View.VISIBLE);
                licaiLayout.setVisibility(View.GONE);
                if (popup != null) popup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_right_away_invest: {
                trackEvent("");
                // The three buy entries differ only in the position passed, which startBuy stores
                // in AppConfig.pageFlag for the pages that follow.
                startBuy(1);
                break;
            }
            case R.id.ll_comm_security: {
                trackEvent("");
                openWebPage("", "http://finance-dev.example/web/safe/index.html");
                break;
            }
            case R.id.fl_left_back: {
                finish();
                break;
            }
            case R.id.ll_comm_buyhundred: {
                startBuy(2);
                break;
            }
            case R.id.ll_comm_buythousand: {
                startBuy(3);
                break;
            }
            case R.id.ll_comm_finance_huodong: {
                openWebPage("", AppConfig.activityDescUrl);
                break;
            }
            case R.id.ll_comments_productcomm: {
                trackEvent("");
                Intent comments = new Intent();
                comments.setClass(this, ProductCommActivity.class);
                // Product name, deadline and yield are attached only once the detail has loaded;
                // before that the comments page opens without them.
                if (commEntity != null) {
                    comments.putExtra("productName", commEntity.productName);
                    comments.putExtra("deadline", commEntity.deadline);
                    comments.putExtra("annualizedYield", commEntity.annualizedYield);
                }
                startActivity(comments);
                break;
            }
            case R.id.ll_comm_wenti: {
                trackEvent("");
                openActivity(XieYiWenBenActivity.class);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens TextWebActivity with the given title and URL, then runs the base class's slide-in
     * transition.
     */
    private void openWebPage(String topTitle, String loadUrl) {
        Intent toActIntent = new Intent();
        toActIntent.putExtra("topTitle", topTitle);
        toActIntent.putExtra("fromWhere", "");
        toActIntent.setClass(context, TextWebActivity.class);
        toActIntent.putExtra("loadurl", loadUrl);
        startActivity(toActIntent);
        slideInAnim();
    }

    /**
     * Positions 1 to 3 are copied into AppConfig.pageFlag; any other value leaves it unchanged.
     */
    private void startBuy(int position) {
        if (position == 1) {
            AppConfig.pageFlag = 1;
        } else if(position == 2) {
            AppConfig.pageFlag = 2;
        } else if(position == 3){
            AppConfig.pageFlag = 3;
        }
        if (BaseApp.isLogin()) {
            // The licai uid is a CacheKeys hash of the account's jjbUid rather than the raw id.
            uid = CacheKeys.hash("" + BaseApp.accountManager.user.jjbUid);
            phone = BaseApp.userSession.mobile;
            // A missing number, stored as empty or "0", ends the purchase with no message.
            if ("".equals(phone) || "0".equals(phone)) {
                return;
            }
            if (!DeviceUtil.isNetworkConnected()) {
                showToast("小丸子一直在努力，网络实在不给力~~");
                return;
            }
            if (BaseApp.isLicaiLoggedIn()) {
                hideProgress2();
                // When AppConfig.tabIndex is 1, a user whose licaiSession already records
                // buyNewOrder gets a dialog instead of the next page.
                if (AppConfig.tabIndex == 1) {
                    if (!BaseApp.licaiSession.buyNewOrder) {
                        LcHelper.goToNextPage(this);
                    } else {
                        showDialog("你已购买新手标,不能再次购买");
                    }
                } else {
                    LcHelper.goToNextPage(this);
                }
            } else if (!BaseApp.isLicaiLoggedIn() || BaseApp.licaiSession.register9F == 0) {
                showLoadingDialog(false);
                investPresenter.loadUserInfo(uid, phone);
            }
        } else {
            // Without an app login the user is sent to Loging_Activity. The analytics event is
            // recorded first, and BaseApp.loginFrom is set so the login flow knows where it came
            // from.
            hideProgress2();
            MobclickAgent.onEvent(context, "lc_denglu");
            BaseApp.loginFrom = LoginFrom.commlcActivity;
            openActivity(Loging_Activity.class);
        }
    }

    private void initPopup() {
        View popBackground =
                getLayoutInflater().inflate(R.layout.lc_common_pop, null, false);
        // 实际屏幕高度 - 状态栏高度
        int actualPopupHeight = screenHeight - LcHelper.getStatusBarHeight(this);
        popup =
                new PopupWindow(popBackground, WindowManager.LayoutParams.MATCH_PARENT,
                        actualPopupHeight, true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches are not passed through, so the popup is meant to be closed through its
        // two close views, which route back into onClick.
        popup.setOutsideTouchable(false);
        popup.setAnimationStyle(R.style.lc_pop_anim_style);
        popupCloseText = (TextView) popBackground.findViewById(R.id.tv_pop_close);
        popupCloseLayout = (FrameLayout)popBackground.findViewById(R.id.fl_pop_close);
        qixiLayout = (LinearLayout) popBackground.findViewById(R.id.ll_pop_qixitime);
        licaiLayout = (LinearLayout) popBackground.findViewById(R.id.ll_pop_licaiqixian);
        popupCloseText.setOnClickListener(this);
        popupCloseLayout.setOnClickListener(this);
    }

    @Override public void showError(String error) {
        showToast(error);
    }

    /**
     * After a successful user-info fetch the data is saved through LcHelper.saveUserInfo and
     * AppConfig.enabledFlag is set. The same new-order rule as startBuy then applies, except that
     * commPresenter.checkNewOrder is asked instead of reading the session flag.
     */
    @Override public void showUserInfo(LcUserInfo data) {
        hideProgress2();
        LcHelper.saveUserInfo(data);
        AppConfig.enabledFlag = true;
        if (AppConfig.tabIndex == 1) {
            if (!BaseApp.licaiSession.buyNewOrder) {
                commPresenter.checkNewOrder();
            } else {
                showDialog("你已购买新手标,不能再次购买");
            }
        } else {
            LcHelper.goToNextPage(this);
        }
    }

    @Override public void showLoadError(String error, int code) {
        hideProgress2();
        // A "already logged in" message or code 19 is treated as a licai login, and it is recorded
        // in licaiSession so that the next startBuy takes the logged-in path.
        if (error.equals("您已登录，不可重复登录。") || code == 19) {
            BaseApp.licaiSession.saveBoolean("isLogin", true);
        }
    }

    @Override public void showComment(LcCommEntity entity) {
        this.commEntity = entity;
    }

    /**
     * showComment is expected to have run before this, since the fields are read from commEntity.
     * When it has not, placeholders are written instead. Either way loadState becomes 1, so the
     * fields are filled only once.
     */
    @Override public void onDataLoaded() {
        hideProgress2();
        investButton.setVisibility(View.VISIBLE);
        investButton.startAnimation(inAnimation);
        if (loadState == 0) {
            if (commEntity != null) {
                // The interest on the ¥2,000 example purchase comes from LcHelper.calcInterest
                // with the product's yield and deadline, and is shown in payThreeView.
                String interest = LcHelper.calcInterest("", commEntity.annualizedYield,
                        commEntity.deadline + "");
                bankProfitView
                        .setText("银行活期利息为" + LcHelper.calcInterest("", "",
                                commEntity.deadline + "") + "");
                payThreeView.setText(Html.fromHtml("购买&nbsp<font color='#399cff'>¥2,000</font> " +
                        "到期可赚" +
                        " <font color='#399cff'>¥" + interest + "</font>"));
                GlobalState.continueStatus = commEntity.continueStatus;
                GlobalState.productId = commEntity.id;
                // productIDIn9F arrives as a string and is parsed into the int that GlobalState
                // keeps.
                GlobalState.productIDIn9F = Integer.parseInt(commEntity.productIDIn9F);
                GlobalState.productName = commEntity.productName;
                GlobalState.annualizedYield = commEntity.annualizedYield;
                GlobalState.deadline = commEntity.deadline;
                // deadlineUnit values 1 to 3 pick the suffix; any other value leaves
                // deadlineUnitText at its previous value, or null on the first load.
                if (commEntity.deadlineUnit == 1) {
                    deadlineUnitText = "";
                } else if (commEntity.deadlineUnit == 2) {
                    deadlineUnitText = "";
                } else if (commEntity.deadlineUnit == 3) {
                    deadlineUnitText = "";
                }
                yieldView.setText(commEntity.annualizedYield+"%");
                minInvestView.setText(commEntity.minInvestamt + "");
                timeLongView.setText(commEntity.deadline + deadlineUnitText);
                dataStore.putString("", commEntity.productName);
                dataStore.putString("", commEntity.productIDIn9F);
                dataStore.putInt("continueStatus", commEntity.continueStatus);
                loadState = 1;
            } else {
                setYieldText(yieldView, "0.00%", "");
                minInvestView.setText("");
                timeLongView.setText("");
                loadState = 1;
            }
        }
    }

    /**
     * Appends the main text with style 1 and the extra text at size 26 to whatever the view
     * already holds, rather than replacing it.
     */
    private void setYieldText(TextView textView, String text, String extraText) {
        TextUtil.appendStyledText(textView, text, 1);
        TextUtil.appendAbsoluteSizeText(textView, extraText, 26);
    }

    /**
     * Same outcome as the checks in startBuy: a user with no new order goes on to the next page,
     * and one who has bought it gets the dialog.
     */
    @Override public void setNewOrderState(boolean newOrderBought) {
        if (!newOrderBought) {
            LcHelper.goToNextPage(this);
        } else {
            showDialog("你已购买新手标,不能再次购买");
        }
    }


    @Override public List<LcCommEntity> getCommentList() {
        return tipList;
    }

    /**
     * Each delivered list replaces the field and sets up the switcher again, starting another
     * delayed rotation.
     */
    @Override public void showCommentList(List<LcCommEntity> data) {
        tipList = data;
        initTipSwitcher();
    }

    @Override protected void onDestroy() {
        // Clearing every queued message stops the tip loop, so tipHandler does not touch the
        // switcher after the activity is gone.
        tipHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
