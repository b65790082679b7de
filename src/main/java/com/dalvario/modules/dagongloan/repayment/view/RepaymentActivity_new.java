/*
 * Hosts three bottom tabs in one activity, each backed by a fragment in the same container: the
 * left tab shows RepaymentTwoFragment, the center tab MeansFragment and the right tab
 * LoanMineFragment. Every switch goes through resetFragments, which begins a transaction and hides
 * each tagged fragment already added. The caller then shows the chosen fragment or adds it under
 * its tag, restyles the tab icons and colors, and commits. onResume can pick a tab from
 * FashionStatue.Builder().Repay_bottom_index, set outside this class, by simulating a click, and
 * then clears it.
 */
package com.dalvario.modules.dagongloan.repayment.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.modules.dagongloan.Means.feature.MeansFragment;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.loanmine.LoanMineFragment;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.dgq.base.DeviceUtil;

/**
 * 描述：还款
 */
public class RepaymentActivity_new extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {

    private LinearLayout layoutBottomLeft, layoutBottomRight, layoutBottomCenter;
    private ImageView iconBottomLeft, iconBottomRight, iconBottomCenter;
    private TextView textBottomLeft, textBottomRight, textBottomCenter;

    /**
     * Holds the transaction begun by the latest resetFragments; showHomeTab and onClick commit it.
     * A committed transaction cannot be committed again, so each switch must call resetFragments
     * first.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * These are found by tag on every reset. The tags "repaymenttwofragment", "loanMineFragment"
     * and "FoundFragment" must match the ones used when adding, or a second copy would be added on
     * the next switch.
     */
    private Fragment repayTwoFragment; // 还款
    private Fragment loanMineFragment;// 我的
    private Fragment foundFragment;
    /**
     * Dot view that onResume shows until the stored loan version name matches the app's version
     * name.
     */
    private ImageView dotView;

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_repayment_activity_new;
    }

    @Override
    protected void initViews() {
        layoutBottomLeft = (LinearLayout) findViewCached(R.id.dagongloan_ll_bottom_left);
        layoutBottomRight = (LinearLayout) findViewCached(R.id.dagongloan_ll_bottom_right);
        iconBottomLeft = (ImageView) findViewCached(R.id.dagongloan_iv_bottom_left);
        textBottomLeft = (TextView) findViewCached(R.id.dagongloan_tv_bottom_left);
        iconBottomRight = (ImageView) findViewCached(R.id.dagongloan_iv_bottom_right);
        textBottomRight = (TextView) findViewCached(R.id.dagongloan_tv_bottom_right);

        dotView = (ImageView) findViewById(R.id.loan_raiders_iv_dot);

        layoutBottomCenter = (LinearLayout) findViewCached(R.id.dagongloan_ll_bottom_center);
        iconBottomCenter = (ImageView) findViewCached(R.id.dagongloan_iv_bottom_center);
        textBottomCenter = (TextView) findViewCached(R.id.dagongloan_tv_bottom_center);
    }

    @Override
    protected void initData() {

        // Registered here and removed in onDestroy, so the holder lists this activity for its
        // whole lifetime.
        BaseApp.ActivityStackHolder.getInstance().addActivity(this);
        // Shows the left tab first, before the click listeners are attached.
        showHomeTab();

        layoutBottomLeft.setOnClickListener(this);
        layoutBottomRight.setOnClickListener(this);
        layoutBottomCenter.setOnClickListener(this);

        setOnClickListeners(this, layoutBottomLeft, layoutBottomRight);
    }

    /**
     * Same steps as a left-tab click, except that it leaves the center tab's icon and text color
     * untouched and commits on its own.
     */
    private void showHomeTab() {
        resetFragments();

        logManager.logOperation("385", OpType.onPause);
        iconBottomLeft.setImageResource(R.drawable.dgd_rb_left_select);
        iconBottomRight.setImageResource(R.drawable.dgd_rb_right);
        textBottomLeft.setTextColor(getResources().getColor(
                R.color.dgq_color_399cff));
        textBottomRight.setTextColor(getResources().getColor(
                R.color.dgq_color_858585));
        trackEvent("dgd-shouye");
        // A fragment found by tag, for example after the activity is recreated, is shown again.
        // Otherwise a new instance is added under the tag so later resets can find and hide it.
        if (repayTwoFragment != null) {
            fragmentTransaction.show(repayTwoFragment);
        } else {
            fragmentTransaction.add(R.id.examineactivity_fragment, RepaymentTwoFragment.newInstance(),
                    "repaymenttwofragment");
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApp.ActivityStackHolder.getInstance().removeActivity(this);
    }

    /**
     * 每次改变前重置
     */
    private void resetFragments() {
        // Fragments not yet added come back null from the lookup and are skipped, so only existing
        // ones are hidden.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        repayTwoFragment = fragmentManager
                .findFragmentByTag("repaymenttwofragment");
        loanMineFragment = fragmentManager
                .findFragmentByTag("loanMineFragment");
        foundFragment = fragmentManager.findFragmentByTag("FoundFragment");

        if (repayTwoFragment != null)
            fragmentTransaction.hide(repayTwoFragment);
        if (loanMineFragment != null)
            fragmentTransaction.hide(loanMineFragment);
        if (foundFragment != null)
            fragmentTransaction.hide(foundFragment);
    }

    @Override
    public void onClick(View v) {
        // The reset comes first, so each case only needs to show or add one fragment. An id
        // outside the three cases would commit a transaction that only hides.
        resetFragments();
        switch (v.getId()) {
            case R.id.dagongloan_ll_bottom_left:
                logManager.logOperation("385", OpType.onPause);
                iconBottomLeft.setImageResource(R.drawable.dgd_rb_left_select);
                iconBottomRight.setImageResource(R.drawable.dgd_rb_right);
                iconBottomCenter.setImageResource(R.drawable.dgd_found_normal);

                textBottomLeft.setTextColor(getResources().getColor(
                        R.color.dgq_color_399cff));
                textBottomRight.setTextColor(getResources().getColor(
                        R.color.dgq_color_858585));
                textBottomCenter.setTextColor(getResources().getColor(
                        R.color.dgq_color_858585));
                trackEvent("dgd-shouye");
                if (repayTwoFragment != null) {
                    fragmentTransaction.show(repayTwoFragment);
                } else {
                    fragmentTransaction.add(R.id.examineactivity_fragment, RepaymentTwoFragment.newInstance(),
                            "repaymenttwofragment");
                }
                break;

            // The center tab logs no operation and sends no tracking event, unlike the other two.
            case R.id.dagongloan_ll_bottom_center:

                iconBottomLeft.setImageResource(R.drawable.dgd_rb_left);
                iconBottomRight.setImageResource(R.drawable.dgd_rb_right);
                iconBottomCenter.setImageResource(R.drawable.dgd_dound_press);

                textBottomLeft.setTextColor(getResources().getColor(
                        R.color.dgq_color_858585));
                textBottomRight.setTextColor(getResources().getColor(
                        R.color.dgq_color_858585));
                textBottomCenter.setTextColor(getResources().getColor(
                        R.color.dgq_color_399cff));


                // MeansFragment is created with its constructor and tagged "FoundFragment", the
                // tag resetFragments looks up.
                if (foundFragment != null) {
                    fragmentTransaction.show(foundFragment);
                } else {
                    fragmentTransaction.add(R.id.examineactivity_fragment, new MeansFragment(), "FoundFragment");
                }
                break;

            case R.id.dagongloan_ll_bottom_right:
                logManager.logOperation("385", OpType.onResume);
                iconBottomLeft.setImageResource(R.drawable.dgd_rb_left);
                iconBottomRight.setImageResource(R.drawable.dgd_rb_right_select);

                textBottomLeft.setTextColor(getResources().getColor(
                        R.color.dgq_color_858585));
                textBottomRight.setTextColor(getResources().getColor(
                        R.color.dgq_color_399cff));
                iconBottomCenter.setImageResource(R.drawable.dgd_found_normal);
                textBottomCenter.setTextColor(getResources().getColor(
                        R.color.dgq_color_858585));

                trackEvent("dgd-wodeyeman");
                if (loanMineFragment != null) {
                    fragmentTransaction.show(loanMineFragment);
                } else {
                    fragmentTransaction.add(R.id.examineactivity_fragment, new LoanMineFragment(), "loanMineFragment");
                }
                break;
        }
        fragmentTransaction.commit();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The stored "versionNameLoan" defaults to "0", so the dot shows until a version name
        // equal to the app's current one has been saved.
        String loanVersionName = settings.getString("versionNameLoan", "0");
        String packageVersionName = DeviceUtil.getVersionName();
        if (packageVersionName.equals(loanVersionName)) {
            dotView.setVisibility(View.GONE);
        } else {
            dotView.setVisibility(View.VISIBLE);
        }
        // Index 1, 2 or 3 selects the left, center or right tab through performClick, so onClick's
        // logging and tracking also run. 0 or any other value keeps the current tab.
        int index = FashionStatue.Builder().Repay_bottom_index;
        if (index == 1) {
            layoutBottomLeft.performClick();
        } else if (index == 2) {
            layoutBottomCenter.performClick();
        } else if (index == 3) {
            layoutBottomRight.performClick();//点击我的
        }
        // Cleared after use, so a later resume does not switch tabs again unless something sets
        // the index anew.
        FashionStatue.Builder().Repay_bottom_index = 0;
    }
}
