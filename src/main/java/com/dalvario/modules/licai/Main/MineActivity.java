/*
 * Shows a user's savings summary screen: it fills amount fields from a buyer-status presenter or
 * with zeroed defaults, and sends taps to the transaction, withdrawal, material, agreement,
 * safeguard and help pages. initData shows a loading text, creates the presenter, runs
 * refreshState, builds the asset popup, may show a newbie dialog, and attaches click listeners
 * last. refreshState chooses between loading amounts through the presenter, loading user info
 * through LcHelper.loadUserInfo, or resetting amounts. Amounts come back through onDataLoaded into
 * showMineInfo, or through onRequestFailed into resetAmounts. Login and purchase state is shared
 * through the static BaseApp sessions and AppConfig fields, which onResume checks before
 * refreshing.
 */
package com.dalvario.modules.licai.Main;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.modules.licai.CashPostal.CashPostalActivity;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.Common.util.LoginCallback;
import com.dalvario.modules.licai.LianLianAndProtocol.TextWebActivity;
import com.dalvario.modules.licai.LianLianAndProtocol.XieYiWenBenActivity;
import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.Main.callback.MineMoneyView;
import com.dalvario.modules.licai.Main.presenter.BuyerStatusPresenter;
import com.dalvario.modules.licai.NewsOrder.MyBBinActivity;
import com.dalvario.modules.licai.NewsOrder.NoBuyNewsOrderActivity;
import com.dalvario.modules.licai.SecurityAndSupporting.MyMeansActivity;
import com.dalvario.modules.licai.Transaction.TransactionListActivity;
import com.dalvario.modules.licai.lcComments.model.LcUserInfo;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.base.LoginFrom;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

/**
 * Acts as the single click listener for every view wired in setListeners and initPopup, as the
 * LoginCallback for user-info loading, and as the MineMoneyView that receives buyer-status
 * results.
 */
public class MineActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener,
        LoginCallback,MineMoneyView {

    private TextView totalText;
    private TextView earningsText;
    private TextView earnedText;
    private TextView transText;
    private LinearLayout myInvestLayout;
    private LinearLayout licaijinLayout;
    private LinearLayout materialLayout;
    private LinearLayout agreementLayout;
    private LinearLayout safeguardLayout;
    private LinearLayout faqLayout;
    private PopupWindow popupWindow;
    private LinearLayout rootLayout;
    private TextView popCloseText;
    private FrameLayout popCloseFrame;
    private LinearLayout popAssetLayout;
    private ImageView assetImage;
    private TextView investingText;
    private TextView withdrawableText;
    private LinearLayout withdrawLayout;
    private TextView hintText;
    /**
     * Created in initData before refreshState runs, because refreshState and onSuccess both call
     * presenter.loadBuyerStatus.
     */
    private BuyerStatusPresenter presenter;
    /**
     * Copied from the last entity with returnCode 0 and forwarded as the isSuccessBuyer extra to
     * the transaction list; it stays 0 until such a result arrives.
     */
    private int successBuyer;
    private  TextView expiryText;
    private ImageView  newsCancelImage;
    private ImageView  backImage;
    private FrameLayout  backFrame;
    @Override
    public void onDataLoaded(MineMoneyEntity object) {
        showMineInfo(object);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_lc;
    }

    @Override
    protected void initViews() {
        // These fields are dereferenced later without null checks by setListeners, resetAmounts
        // and showMineInfo, so each id must exist in activity_mine_lc.
        expiryText=(TextView) findViewCached(R.id.tv_mine_daoqichuli);
        totalText = (TextView) findViewCached(R.id.tv_capital);
        earningsText = (TextView) findViewCached(R.id.tv_main_qitou);
        earnedText = (TextView) findViewCached(R.id.tv_main_yizuan);
        investingText = (TextView) findViewCached(R.id.tv_main_zaitou);
        withdrawableText = (TextView) findViewCached(R.id.tv_mine_keti);
        transText = (TextView) findViewCached(R.id.tv_mine_trans);
        myInvestLayout = (LinearLayout) findViewCached(R.id.ll_mine_wodetouzi);
        licaijinLayout = (LinearLayout) findViewCached(R.id.ll_mine_licaijin);
        materialLayout = (LinearLayout) findViewCached(R.id.ll_mine_ziliao);
        agreementLayout = (LinearLayout) findViewCached(R.id.ll_mine_xieyi);
        safeguardLayout = (LinearLayout) findViewCached(R.id.ll_mine_baozhang);
        faqLayout = (LinearLayout) findViewCached(R.id.ll_mine_wenti);
        rootLayout = (LinearLayout) findViewCached(R.id.ll_mine);
        assetImage = (ImageView) findViewCached(R.id.iv_mine_gerenzichan);
        withdrawLayout = (LinearLayout) findViewCached(R.id.ll_mine_kequchu);
        hintText = (TextView) findViewCached(R.id.tv_mine_licaijin_hint);
        backImage = (ImageView) findViewCached(R.id.iv_left_back);
        backFrame = (FrameLayout) findViewCached(R.id.fl_mine_back);
    }

    /**
     * Holds the "from" intent extra; only whether it is null matters, not its value.
     */
    private String fromSource;


    @Override
    protected void initData() {
        trackEvent("lc_wode");
        showLoadingText("加载中");
        // Must exist before refreshState, which may call loadBuyerStatus right away.
        presenter = new BuyerStatusPresenter(this);
        refreshState();
        // The popup is built once here and reused for every tap on the asset image.
        initPopup();
        fromSource = getIntent().getStringExtra("from");
        // The newbie dialog needs all three conditions: any "from" extra at all,
        // AppConfig.tabIndex equal to 1, and buyNewOrder set in the savings session.
        if (fromSource != null && AppConfig.tabIndex == 1) {
            if (BaseApp.licaiSession.buyNewOrder) {
                showNewbieDialog();
            }
        }
        // Listeners go on last, after the presenter and popup exist, so no click can reach a case
        // that uses them before they are set.
        setListeners();
    }

    private void setListeners() {
        transText.setOnClickListener(this);
        myInvestLayout.setOnClickListener(this);
        licaijinLayout.setOnClickListener(this);
        materialLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        safeguardLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        assetImage.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        backFrame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The popup close ids are handled here as well, because initPopup registers this activity
        // on the popup's views.
        switch (v.getId()) {
            case R.id.iv_left_back:
            case R.id.fl_mine_back:
                finish();
                break;
            case R.id.tv_mine_trans:
                openPage(TransactionListActivity.class,"Transaction");
                break;
            case R.id.iv_mine_gerenzichan:
                trackEvent("bz_wdzc");
                if (popupWindow != null) {
                    popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.tv_pop_close:
            case R.id.fl_pop_close:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.ll_mine_wodetouzi:
                trackEvent("wd_wdtz");
                // Reuses this activity's own intent, so any extras it arrived with, such as
                // "from", travel along with index 1 and isSuccessBuyer; onSuccess instead builds a
                // fresh intent with index 0.
                Intent intent = getIntent();
                intent.putExtra("index", 1);
                intent.putExtra("isSuccessBuyer",successBuyer);
                intent.setClass(MineActivity.this, TransactionListActivity.class);
                startActivity(intent);
                slideInAnim();
                break;
            case R.id.ll_mine_kequchu:
                trackEvent("wd_kqcje");//可取出埋点
                openPage(CashPostalActivity.class,"CashPostal");
                break;
            case R.id.ll_mine_licaijin:
                // Without buyNewOrder the no-purchase page opens whether or not the user is logged
                // in; with it, only a logged-in user reaches MyBBinActivity and everyone else is
                // sent to login.
                if (BaseApp.licaiSession.buyNewOrder){
                    if (BaseApp.isLogin()){
                    openActivity(MyBBinActivity.class);
                        slideInAnim();
                    }else{
                        BaseApp.loginFrom= LoginFrom.minelcfragment;
                        startActivity(new Intent(MineActivity.this,
                                Loging_Activity.class));
                        overridePendingTransition(R.anim.slide_in_from_right, 0);
                    }
                }else{
                    openActivity(NoBuyNewsOrderActivity.class);
                    slideInAnim();
                }
                break;
            case R.id.ll_mine_ziliao:
                trackEvent("wd_wdzl");
                openPage(MyMeansActivity.class,"Security");
                break;
            case R.id.ll_mine_xieyi:
                trackEvent("wd_ptxy");
                openActivity(XieYiWenBenActivity.class, "fromwhere", 1);
                slideInAnim();
                break;
            case R.id.ll_mine_baozhang:
                trackEvent("wd_aqbz");
                // Builds an explicit intent carrying the page title, the address to load and a
                // fromWhere of "XieYi".
                Intent it = new Intent();
                it.putExtra("topTitle", "安全保障");
                it.setClass(context, TextWebActivity.class);
                it.putExtra("loadurl", "http://financ.develop.example/web/safe/index.html");
                it.putExtra("fromWhere", "XieYi");
                startActivity(it);
                slideInAnim();
                break;
            case R.id.ll_mine_wenti:
                trackEvent("wd_cjwt");
                openActivity(XieYiWenBenActivity.class, "fromwhere", 2);
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Called from initData and again from onResume. Example: a logged-in user who is logged in to
     * savings but has register9F 0 goes to resetAmounts, so every amount shows zero.
     */
    private void refreshState() {
        if (BaseApp.isLogin()) {
            // A logged-in user goes through LcHelper.loadUserInfo only when not logged in to savings and
            // accountId is neither blank nor "0". Everyone else is handled here from cached
            // settings.
            if (BaseApp.isLicaiLoggedIn() || "".equals(BaseApp.userSession.accountId) || "0".equals(BaseApp.userSession.accountId)) {
                // register9F 1 means data can be fetched. The loading text from initData is then
                // hidden by showMineInfo or onLoadError; every other branch hides it through
                // resetAmounts.
                if (BaseApp.licaiSession.register9F == 1) {
                    // The hint text is set at once from buyNewOrder and does not wait for the
                    // buyer-status result.
                    presenter.loadBuyerStatus();
                    if (BaseApp.licaiSession.buyNewOrder) {
                        hintText.setText(Html.fromHtml("<font color='#ff6744'>18888</font>元"));
                    } else {
                        hintText.setText("没有新的理财金可领");
                    }
                } else {
                    resetAmounts();
                }
            } else {
                // The flag "main" matches neither "CashPostal" nor "Transaction" in onSuccess, so
                // this path ends in presenter.loadBuyerStatus once the user info is saved.
                LcHelper.loadUserInfo(MineActivity.this, "main");
            }
        } else {
            resetAmounts();
        }
    }

    /**
     * 提现余额和持仓详单进入前效验
     */
    private void openPage(Class<?> clsActivity ,String flag) {
        // For a logged-in user, a flag other than "CashPostal", "Transaction" or "Security" does
        // nothing. A user who is not logged in goes to the login page whatever the flag.
        if (BaseApp.isLogin()) {
            if ("CashPostal".equals(flag)||"Transaction".equals(flag)){
                if (BaseApp.isLicaiLoggedIn()) {
                    // Both pages open only for users logged in to savings with register9F 1. Otherwise the dialog
                    // text depends on which page was asked for.
                    if (BaseApp.licaiSession.register9F == 1) {
                        // This plain intent carries no index extra, unlike the one from onSuccess,
                        // which passes 0.
                        Intent it = new Intent(MineActivity.this, clsActivity);
                        startActivity(it);
                        overridePendingTransition(R.anim.slide_in_from_right, 0);
                    } else {
                        if ("CashPostal".equals(flag)){
                            showDialog("你还未购买任何理财产品,暂无可提现金额");
                        }else {
                            showDialog("你还未购买任何理财产品,暂无交易历史记录");
                        }
                    }
                } else {
                    // Reached only for users not logged in to savings. When accountId is blank or "0"
                    // the user just gets the no-purchase dialog, and no lc login is attempted.
                    if (BaseApp.isLicaiLoggedIn() || "".equals(BaseApp.userSession.accountId) || "0".equals(BaseApp.userSession.accountId)) {
                        hideProgress2();
                        if ("CashPostal".equals(flag)){
                            showDialog("你还未购买任何理财产品,暂无可提现金额");
                        }else {
                            showDialog("你还未购买任何理财产品,暂无交易历史记录");
                        }
                    }else {
                        // The flag is handed on so that onSuccess can open the page that was asked
                        // for once the user info is stored.
                        LcHelper.loadUserInfo(MineActivity.this, flag);
                    }

                }
            }else if ("Security".equals(flag)){
                // The Security page needs only the app login; it checks neither the savings login
                // nor register9F.
                hideProgress2();
                Intent it = new Intent(MineActivity.this, clsActivity);
                startActivity(it);
                overridePendingTransition(R.anim.slide_in_from_right, 0);
            }

        } else {
            //没有登录，需要先去登录
            hideProgress2();
            // BaseApp.loginFrom is set before Loging_Activity starts, the same as in the licaijin
            // branch of onClick.
            BaseApp.loginFrom = LoginFrom.minelcfragment;
            startActivity(new Intent(MineActivity.this,
                    Loging_Activity.class));
            overridePendingTransition(R.anim.slide_in_from_right, 0);
        }
    }

    /**
     * Shows a cancelable dialog offering the newbie savings reward. Its close icon only cancels
     * it, while its main button also records a red-dot flag and opens MyBBinActivity.
     */
    public void showNewbieDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        dialog.show();
        trackEvent("wd_lcjtc");//理财金弹窗埋点
        // Set as soon as the dialog is shown, whichever button is pressed later.
        AppConfig.reloadAmountsOnResume = true;
        Window window = dialog.getWindow();
        // The custom layout is set after show(), once the dialog has built its default content, so
        // it replaces that content.
        window.setContentView(R.layout.lc_xinshoubiao_alert);

        newsCancelImage = (ImageView) window.findViewById(R.id.iv_news_cancel);
        newsCancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });

        Button btn = (Button) window.findViewById(R.id.btn_news_rightlook);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button stores lcreddot as 1; closing the dialog through the cancel
                // icon leaves it untouched.
                BaseApp.licaiSession.saveInt("lcreddot", 1);
                openActivity(MyBBinActivity.class);
                dialog.cancel();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A refresh happens only when authorTag is exactly "mine", and it must not be null.
        // Setting it to "auther" first means later resumes skip the refresh until other code sets
        // it to "mine" again.
        if (AppConfig.authorTag.equals("mine")) {
            AppConfig.authorTag = "auther";
            // The session is reloaded before refreshState so that register9F and buyNewOrder are
            // read with their current values.
            BaseApp.licaiSession.reload();
            refreshState();
        }
    }

    /**
     * 重置显示数据
     */
    private void resetAmounts() {
        // Ends the loading text started in initData. It leaves expiryText and successBuyer as they
        // were.
        hideProgress2();
        earningsText.setText("0.00");
        investingText.setText("0");
        totalText.setText("0.00");
        earnedText.setText("0.00");
        withdrawableText.setText("0.00元");
        hintText.setText("没有新的理财金可领");
    }

    /**
     * 底部弹窗查看资产
     */
    private void initPopup() {
        // The popup is as wide as its parent and as tall as the screen minus the status bar; for
        // example, 1920 minus 72 gives 1848 pixels.
        View popView = getLayoutInflater().inflate(R.layout.lc_common_pop, null, false);
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight - LcHelper.getStatusBarHeight(this), true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.lc_pop_anim_style);

        popCloseText = (TextView) popView.findViewById(R.id.tv_pop_close);
        popCloseFrame = (FrameLayout) popView.findViewById(R.id.fl_pop_close);
        popAssetLayout = (LinearLayout) popView.findViewById(R.id.ll_pop_gerenzichan);
        // The shared pop layout holds the personal asset section, which is made visible for this
        // screen.
        popAssetLayout.setVisibility(View.VISIBLE);
        // Clicks on either close view reach onClick, which dismisses the popup only while it is
        // showing.
        popCloseText.setOnClickListener(this);
        popCloseFrame.setOnClickListener(this);
    }

    /**
     * Any exception thrown in this block, including one from starting an activity, is caught and
     * dropped, and nothing is reported to the user.
     */
    @Override
    public void onSuccess(LcUserInfo userInfo, String flag) {
        try {
            LcHelper.saveUserInfo(userInfo);
            // Sets the same hint text as the register9F branch of refreshState, based on
            // buyNewOrder.
            if (BaseApp.licaiSession.buyNewOrder) {
                hintText.setText(Html.fromHtml("<font color='#ff6744'>18888</font>元"));
            } else {
                hintText.setText("没有新的理财金可领");
            }
            if ("CashPostal".equals(flag)) {
                startActivity(new Intent(this, CashPostalActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, 0);
            } else if ("Transaction".equals(flag)){
                Intent intent = new Intent();
                // Index 0 here, while the my-invest entry passes index 1 to the same activity.
                intent.putExtra("index", 0);
                intent.setClass(this, TransactionListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, 0);
            } else {
                // Reached for the "main" flag from refreshState and for any other flag besides the
                // two page flags.
                presenter.loadBuyerStatus();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure(String msg) {
        // Hides the loading text and shows the failure message, but leaves the amount fields as
        // they are.
        hideProgress2();
        showToast(msg);
    }

    /**
     * A null entity only hides the loading text and changes no field. A returnCode other than 0
     * shows returnMessage and then zeroes every amount through resetAmounts.
     */
    public void showMineInfo(MineMoneyEntity mineMoneyEntity) {
        hideProgress2();
        if (mineMoneyEntity != null) {
            if (mineMoneyEntity.returnCode == 0) {
                // Stored before the fields are filled, so a later tap on my-invest forwards this
                // value.
                successBuyer=mineMoneyEntity.isSuccessBuyer;
                earningsText.setText(mineMoneyEntity.earnings);
                withdrawableText.setText(Html.fromHtml("<font color = '#ff6744'>"
                        + mineMoneyEntity.cashCount + "</font>元"));
                earnedText.setText(mineMoneyEntity.haveEarninged);
                // new BigDecimal throws on a null or non-numeric capital or earnings string, and
                // the exact decimal sum is shown, so "100.00" plus "1.50" displays as "101.50".
                BigDecimal total = new BigDecimal(mineMoneyEntity.capital);
                BigDecimal earnings = new BigDecimal(mineMoneyEntity.earnings);
                total = total.add(earnings);
                // toPlainString keeps the plain decimal form without an exponent, and the scale is
                // the larger of the two inputs, so "5" plus "0.25" shows "5.25".
                String totalStr = total.toPlainString();
                totalText.setText(totalStr);
                investingText.setText(mineMoneyEntity.countOrderItemIng);
                // Unlike the other fields, expiryText is written only here and is not cleared by
                // resetAmounts.
                expiryText.setText(Html.fromHtml("昨日收益"+"<font color=" +
                        "'#ff6744'>"+mineMoneyEntity.yesterdayCapitalSum+"</font>元"));
            } else {
                showToast(mineMoneyEntity.returnMessage);
                resetAmounts();
            }
        }
    }
    @Override
    public void onRequestFailed(String message) {
        // The message is ignored. resetAmounts calls hideProgress2 again, so the loading text is
        // hidden twice on this path.
        hideProgress2();
        resetAmounts();
    }
}
