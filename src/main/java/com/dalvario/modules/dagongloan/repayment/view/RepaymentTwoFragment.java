/*
 * Hosts the repayment and renewal screens as two child fragments behind a two-button radio tab,
 * adding each one the first time its tab is checked and then only hiding or showing it. initViews
 * fills the view fields; initData then wires the tab listener, picks the starting tab from the
 * FashionStatue goRenewal flag, and fetches money options when the cache is empty. A persisted
 * "showGuideDialogNew" counter shows a praise dialog on the first run and a highlight guide over
 * the renewal tab on the next. The static buttons let selectTabByIndex switch tabs from outside,
 * and onDestroyView releases them.
 */
package com.dalvario.modules.dagongloan.repayment.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.util.DialogDataHelper;
import com.dalvario.modules.dagongloan.util.SelectMoneyCache;
import com.dalvario.modules.dagongloan.loanmain.money.SelectMoneyPresenter;
import com.dalvario.modules.dagongloan.loanmain.view.LoanCallback;
import com.dalvario.modules.dagongloan.model.SelectMoney;
import com.dalvario.modules.dagongloan.praise.view.PraiseDialog;
import com.dalvario.modules.dagongloan.Renewal.view.RenewalFragment;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.highlight.HighlightBuilder;
import com.dalvario.widget.highlight.shape.CircleShape;
import com.dalvario.widget.highlight.tip.DefaultTip;
import com.dalvario.zhaogongzuowang.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 还款首页
 */
public class RepaymentTwoFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, LoanCallback<SelectMoney> {
    private RadioGroup radioGroup;
    /**
     * Static so that the static selectTabByIndex can reach the buttons. They hold the views
     * found by the most recent initViews call until that view is destroyed.
     */
    private static RadioButton repaymentButton, renewalButton;
    private SelectMoneyPresenter selectMoneyPresenter;
    private HighlightBuilder guideHighlight;

    public static RepaymentTwoFragment newInstance() {
        Bundle args = new Bundle();
        RepaymentTwoFragment fragment = new RepaymentTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_repayment_activity;
    }

    @Override
    protected void initData() {
        selectMoneyPresenter = new SelectMoneyPresenter(this, getContext());
        BaseApp.ActivityStackHolder.getInstance().addActivity(getActivity());
        // The listener has to be attached before the performClick calls below: clicking a
        // RadioButton checks it, and onCheckedChanged is the only place a child fragment gets
        // added, so without it the container would start empty.
        radioGroup.setOnCheckedChangeListener(this);
        if (FashionStatue.Builder().goRenewal) {
            renewalButton.performClick();
        } else {
            repaymentButton.performClick();
        }

        // The presenter is asked to load only when the cache is null or empty; its results come
        // back through the LoanCallback methods, which are empty here.
        if (SelectMoneyCache.loadSelectMoney() == null
                || SelectMoneyCache.loadSelectMoney().size() <= 0) {
            selectMoneyPresenter.load();
        }

        // The counter moves 1 (absent) → 2 here, then 2 → 3 when the guide is tapped; any other
        // value shows nothing. So the first run gets the dialog, and later runs show the guide
        // until it is tapped.
        if (sharedSettings.getInt("showGuideDialogNew", 1) == 1) {
            sharedSettings.putInt("showGuideDialogNew", 2);
            final PraiseDialog praiseDialog = new PraiseDialog(getContext(), DialogDataHelper.loadDialogDatas().shopComment);
            final Timer timer = new Timer();
            // TimerTask runs on the timer's own thread, so the dialog is posted back to the UI
            // thread after the 400 ms delay.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the one-shot task lets the timer thread end once the task
                    // has run.
                    timer.cancel();
                    Activity activity = getActivity();
                    // The fragment may have been detached during the delay, leaving no activity to
                    // post to; the dialog is then skipped.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            praiseDialog.show();
                        }
                    });
                }
            }, 400);
        } else if (sharedSettings.getInt("showGuideDialogNew", 1) == 2) {
            showGuide(renewalButton);
        }
    }

    /**
     * Hides both tagged child fragments first, so only the chosen one stays visible whichever tab
     * was active before. Child fragments are added once and then toggled, so each keeps its state
     * across tab switches. The checked button gets the VariableName text style and the other gets
     * VariableValue.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment repayment = fm.findFragmentByTag("repayment");
        Fragment renewal = fm.findFragmentByTag("renewal");
        if (repayment != null) {
            ft.hide(repayment);
        }
        if (renewal != null) {
            ft.hide(renewal);
        }
        switch (checkedId) {
            case R.id.repaymentactivity_rb_repayment:
                AnalyticsUtil.trackElementClick("还款首页-我要还款", repaymentButton);
                repaymentButton.setTextAppearance(context, R.style.VariableName);
                renewalButton.setTextAppearance(context, R.style.VariableValue);
                if (repayment != null) {
                    ft.show(repayment);
                } else {
                    ft.add(R.id.repaymentactivity_fl_fragment, RepaymentFragment.newInstance(), "repayment");
                }
                break;
            case R.id.repaymentactivity_rb_renewal:
                AnalyticsUtil.trackElementClick("还款首页-我要续期", renewalButton);
                repaymentButton.setTextAppearance(context, R.style.VariableValue);
                renewalButton.setTextAppearance(context, R.style.VariableName);
                trackEvent("dhk-woyaoxvqi");
                dbManager.logOperation("406", OpType.onClick);
                if (renewal != null) {
                    ft.show(renewal);
                } else {
                    ft.add(R.id.repaymentactivity_fl_fragment, RenewalFragment.newInstance(), "renewal");
                }
                break;

            default:
                break;
        }
        // This commit does not throw if the fragment's state has already been saved, e.g. when a
        // tab is clicked late in the lifecycle.
        ft.commitAllowingStateLoss();

    }


    @Override
    protected void initViews(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.repaymentactivity_rg);
        repaymentButton = (RadioButton) view.findViewById(R.id.repaymentactivity_rb_repayment);
        renewalButton = (RadioButton) view.findViewById(R.id.repaymentactivity_rb_renewal);
    }

    @Override
    public void showMessage(String errorMessage) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Only index 1 does anything, selecting the repayment tab; the try swallows the exception
     * raised when no view currently holds the buttons.
     */
    public static void selectTabByIndex(int index) {
        if (index == 1)//还款
            try {
                repaymentButton.performClick();
            } catch (Exception e) {
            }

    }

    /**
     * Dims the whole screen and spotlights the given view; tapping the overlay switches to the
     * renewal tab and sets the counter to 3 so the guide stops appearing.
     */
    public void showGuide(View view) {
        guideHighlight = new HighlightBuilder(getContext()).setFullScreen(true)
                .setMaskColor(Color.parseColor("#70000000"))
                .setClickCallback(new HighlightBuilder.ClickCallback() {
                    @Override
                    public void onClick() {
                        renewalButton.performClick();
                        sharedSettings.putInt("showGuideDialogNew", 3);
                    }
                }).addHighlight(view, R.layout.info_known_repayment, new DefaultTip(), new CircleShape(50.0f));
        guideHighlight.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // The statics are cleared only if they still point at this view's button, so destroying an
        // older instance does not null out the buttons of a newer one.
        if (view != null && view.findViewById(R.id.repaymentactivity_rb_repayment) == repaymentButton) {
            repaymentButton = null;
            renewalButton = null;
        }
        super.onDestroyView();
    }
}
