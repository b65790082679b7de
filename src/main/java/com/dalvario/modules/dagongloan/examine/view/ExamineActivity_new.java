/*
 * Hosts a bottom bar with three tabs (loan review on the left, discovery in the centre, mine on
 * the right) and swaps their fragments in one container. initData reads the saved review status
 * from prefs, builds the review fragment with it, registers the three bar layouts with onClick,
 * and clicks the left layout so the review tab shows first. Each click hides whichever tagged
 * fragments exist, recolours the bar, then shows or adds the chosen fragment in one transaction.
 * onResume toggles the update red dot by comparing the stored and current version names, and may
 * switch tab from a shared index, which it then resets.
 */
package com.dalvario.modules.dagongloan.examine.view;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.dagongloan.Means.feature.MeansFragment;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.loanmine.LoanMineFragment;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.dgq.base.DeviceUtil;

/**
 * @功能描述: 借款审核页面
 */
public class ExamineActivity_new extends CustomBaseActivity implements View.OnClickListener {
    private LinearLayout bottomLeftLayout;// 底部左边布局
    private LinearLayout bottomRightLayout;// 底部右边布局
    private TextView bottomLeftText, bottomRightText;// 底部-左边文字、右边文字
    private ImageView bottomLeftIcon, bottomRightIcon;// 底部-左边图标、右边图标
    private TextView titleText;// 标题
    /**
     * Refreshed by tag lookup on every click, so these hold what the fragment manager has at that
     * moment rather than references kept from earlier clicks.
     */
    private Fragment cachedExamineFragment, cachedLoanMineFragment, cachedFoundFragment;// 首页、我的、发现 fragment
    private FragmentManager fragmentManager;
    /**
     * A new transaction is begun on each click and committed once at the end of onClick.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Created once in initData; it is only added on a left click when no fragment tagged
     * "examineFragment" exists yet.
     */
    private ExamineFragment examineFragment;
    /**
     * Read from prefs key "dgd_examine_statue", default 0, and passed to the review fragment when
     * it is built.
     */
    private int currentStatus = 0;// 保存的审核状态
    private ImageView redDotIcon;// 版本更新提示小红点
    LinearLayout bottomCenterLayout;
    ImageView bottomCenterIcon;
    TextView bottomCenterText;

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_examine_activity_examine_new;
    }

    @Override
    protected void initViews() {
        bottomLeftLayout = (LinearLayout) findViewCached(R.id.dagongloan_ll_bottom_left);
        bottomRightLayout = (LinearLayout) findViewCached(R.id.dagongloan_ll_bottom_right);
        bottomLeftIcon = (ImageView) findViewCached(R.id.dagongloan_iv_bottom_left);
        bottomLeftText = (TextView) findViewCached(R.id.dagongloan_tv_bottom_left);
        bottomRightIcon = (ImageView) findViewCached(R.id.dagongloan_iv_bottom_right);
        bottomRightText = (TextView) findViewCached(R.id.dagongloan_tv_bottom_right);
        titleText = (TextView) findViewById(R.id.dagongloan_tv_title);
        redDotIcon = (ImageView) findViewById(R.id.loan_raiders_iv_dot);

        bottomCenterLayout = (LinearLayout) findViewCached(R.id.dagongloan_ll_bottom_center);
        bottomCenterIcon = (ImageView) findViewCached(R.id.dagongloan_iv_bottom_center);
        bottomCenterText = (TextView) findViewCached(R.id.dagongloan_tv_bottom_center);
    }

    @Override
    protected void initData() {
        titleText.setText("安心借钱");
        // 页面保留逻辑
        currentStatus = prefs.getInt("dgd_examine_statue", 0);
        // Built before the left click below, because that click adds this exact instance under the
        // "examineFragment" tag.
        examineFragment = ExamineFragment.newInstance(currentStatus);
        bottomLeftLayout.setOnClickListener(this);
        bottomRightLayout.setOnClickListener(this);
        // The listeners are set before the simulated left click that follows; without them that
        // click would not run onClick and no tab would appear.
        bottomCenterLayout.setOnClickListener(this);
        // 默认选择-借款页面
        bottomLeftLayout.performClick();
        // 设置点击事件
        setOnClickListeners(this, bottomLeftLayout, bottomRightLayout);
    }

    @Override
    public void onClick(View v) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // These tags must match the ones used in the add calls below; a mismatch would make each
        // later click add a second copy instead of showing the first.
        cachedExamineFragment = fragmentManager.findFragmentByTag("examineFragment");
        cachedLoanMineFragment = fragmentManager.findFragmentByTag("loanMineFragment");
        cachedFoundFragment = fragmentManager.findFragmentByTag("FoundFragment");

        // Hiding all existing fragments first means only the one shown or added in the switch
        // stays visible; clicking the current tab hides and re-shows it in the same transaction,
        // so it stays on screen.
        if (cachedExamineFragment != null) {
            fragmentTransaction.hide(cachedExamineFragment);
        }
        if (cachedLoanMineFragment != null) {
            fragmentTransaction.hide(cachedLoanMineFragment);
        }
        if (cachedFoundFragment != null) {
            fragmentTransaction.hide(cachedFoundFragment);
        }

        // A view id not matched here hides all three fragments and commits with nothing shown.
        switch (v.getId()) {
            case R.id.dagongloan_ll_bottom_left:
                trackEvent("dgd-shouye");
                bottomLeftIcon.setImageResource(R.drawable.dgd_rb_left_select);
                bottomRightIcon.setImageResource(R.drawable.dgd_rb_right);
                // The selected tab uses #399cff and the others #858585; the left and right cases
                // parse the colour strings, while the centre case reads colour resources.
                bottomLeftText.setTextColor(Color.parseColor("#399cff"));
                bottomRightText.setTextColor(Color.parseColor("#858585"));
                bottomCenterIcon.setImageResource(R.drawable.dgd_found_normal);
                bottomCenterText.setTextColor(getResources().getColor(R.color.dgq_color_858585));

                // The first visit adds the fragment under its tag; later visits show the same
                // instance, so its state is kept between tab switches.
                if (cachedExamineFragment != null) {
                    fragmentTransaction.show(cachedExamineFragment);
                } else {
                    fragmentTransaction.add(R.id.examineactivity_fragment, examineFragment, "examineFragment");
                }
                break;
            case R.id.dagongloan_ll_bottom_center:// 发现模块
                bottomLeftIcon.setImageResource(R.drawable.dgd_rb_left);
                bottomRightIcon.setImageResource(R.drawable.dgd_rb_right);
                bottomCenterIcon.setImageResource(R.drawable.dgd_dound_press);
                bottomLeftText.setTextColor(getResources().getColor(R.color.dgq_color_858585));
                bottomRightText.setTextColor(getResources().getColor(R.color.dgq_color_858585));
                bottomCenterText.setTextColor(getResources().getColor(R.color.dgq_color_399cff));
                if (cachedFoundFragment != null) {
                    fragmentTransaction.show(cachedFoundFragment);
                } else {
                    // A new MeansFragment is created only when no fragment tagged "FoundFragment"
                    // is found.
                    fragmentTransaction.add(R.id.examineactivity_fragment, new MeansFragment(), "FoundFragment");
                }
                break;
            case R.id.dagongloan_ll_bottom_right:
                bottomLeftIcon.setImageResource(R.drawable.dgd_rb_left);
                bottomRightIcon.setImageResource(R.drawable.dgd_rb_right_select);
                bottomLeftText.setTextColor(Color.parseColor("#858585"));
                bottomRightText.setTextColor(Color.parseColor("#399cff"));
                bottomCenterIcon.setImageResource(R.drawable.dgd_found_normal);
                bottomCenterText.setTextColor(getResources().getColor(R.color.dgq_color_858585));

                // The left and right tabs each send a tracking event; the centre case sends none.
                trackEvent("dgd-wodeyeman");// 我的页面
                if (cachedLoanMineFragment != null) {
                    fragmentTransaction.show(cachedLoanMineFragment);
                } else {
                    fragmentTransaction.add(R.id.examineactivity_fragment, new LoanMineFragment(), "loanMineFragment");

                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the cost of losing this change if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With nothing stored the default "0" is compared, so the dot shows unless the current
        // version name is also "0".
        String pre_version = this.settings.getString("versionNameLoan", "0");
        String version = DeviceUtil.getVersionName();
        if (version.equals(pre_version)) {
            redDotIcon.setVisibility(View.GONE);
        } else {
            redDotIcon.setVisibility(View.VISIBLE);
        }

        // Index 1 clicks the left tab, 2 the centre and 3 the right; any other value leaves the
        // tab as it is. Example: with the index set to 2 before resume, the discovery tab is shown
        // and the index is reset to 0, so the next resume keeps the current tab.
        int index = FashionStatue.Builder().Repay_bottom_index;
        if (index == 1) {
            bottomLeftLayout.performClick();
        } else if (index == 2) {
            bottomCenterLayout.performClick();
        } else if (index == 3) {
            bottomRightLayout.performClick();
        }
        FashionStatue.Builder().Repay_bottom_index = 0;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to CreditApp as well as to the base class.
        CreditApp.onActivityResult(requestCode,resultCode,data);
    }
}
