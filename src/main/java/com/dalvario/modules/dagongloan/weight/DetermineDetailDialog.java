/*
 * Loan detail confirmation dialog. A Builder collects the display strings and flags, build passes
 * them to the private constructor, and initView writes them into the views when the dialog is
 * created. The late fee, fine, interest expense and free tickets rows are shown only when their
 * text differs from both "0元" and "0.0元". showInterest then shows the interest rows and hides
 * several others. The only action is the confirm button, which calls a DetermineCallback set
 * through setCallback and does not dismiss the dialog. The width is 90% of the screen.
 */
package com.dalvario.modules.dagongloan.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

/**
 * 借款明细确认弹窗
 */
public class DetermineDetailDialog extends Dialog {

    private Context context;
    private String title, day, trial, manageExpense, loanAmount,amountMoney;
    private String lateFee;
    private String fine;
    private String interestExpense;
    private String freeTicketsExpense;
    private String confirmText;
    /**
     * Defaults to false, so the interest rows stay hidden unless the Builder turns them on.
     */
    private boolean showInterest = false;
    private TextView loanAmountText;
    private TextView dayText;
    private TextView trialText;
    private TextView manageExpenseText, interestExpenseText;
    private TextView titleText;
    private Button confirmButton;
    private DetermineCallback callback;
    private TextView lateFeeText;
    private RelativeLayout lateFeeLayout;
    private RelativeLayout fineLayout;
    private TextView fineText;
    private RelativeLayout xifeiLayout;
    private TextView freeTicketsExpensesText;
    private RelativeLayout freeTicketsLayout;
    private RelativeLayout quickXinshenLayout;
    private RelativeLayout accountLightLayout;
    private RelativeLayout amountLixiLayout;
    private TextView amountMoneyText;
    private RelativeLayout interestLayout;
    private TextView interestText;

    /**
     * Private: instances come only from Builder.build, which passes every field, including nulls
     * for any setter never called.
     */
    private DetermineDetailDialog(Context context, String title, String loanAmount, String day, String trial, String manageExpense,
                                 String lateFee, String fine, String interestExpense, String freeTicketsExpense, String confirmText,String amountMoney,boolean showInterest) {
        super(context, R.style.dgq_dialog);
        this.context = context;
        this.title = title;
        this.day = day;
        this.trial = trial;
        this.manageExpense = manageExpense;
        this.interestExpense = interestExpense;
        this.lateFee = lateFee;
        this.confirmText = confirmText;
        this.fine = fine;
        this.freeTicketsExpense = freeTicketsExpense;
        this.loanAmount = loanAmount;
        this.amountMoney=amountMoney;
        this.showInterest=showInterest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        // Must precede setContentView, as in the other dialogs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dagongloan__determine_detail_dialog, null);
        this.setContentView(view);

        titleText = (TextView) findViewById(R.id.title);
        loanAmountText = (TextView) findViewById(R.id.determinedetaildialog_tv_loan_amount);
        dayText = (TextView) findViewById(R.id.determinedetaildialog_tv_day);
        trialText = (TextView) findViewById(R.id.determinedetaildialog_tv_trial);
        manageExpenseText = (TextView) findViewById(R.id.determinedetaildialog_tv_mamage_expense);
        interestExpenseText = (TextView) findViewById(R.id.determinedetaildialog_tv_interest_expenses);

        lateFeeText = (TextView) findViewById(R.id.determinedetaildialog_tv_late_fee);
        lateFeeLayout = (RelativeLayout) findViewById(R.id.determinedetaildialog_rl_late_fee);

        fineText = (TextView) findViewById(R.id.determinedetaildialog_tv_fine);
        fineLayout = (RelativeLayout) findViewById(R.id.determinedetaildialog_rl_fine);

        // This row's visibility follows interestExpense; the interestExpense text itself goes into
        // interestExpenseText further down.
        xifeiLayout = (RelativeLayout) findViewById(R.id.determinedetaildialog_tv_xifei);

        confirmButton = (Button) findViewById(R.id.determinedetaildialog_btn_confim);

        freeTicketsLayout = (RelativeLayout) findViewById(R.id.determinedetaildialog_tv_free_tickets);

        freeTicketsExpensesText = (TextView) findViewById(R.id.determinedetaildialog_tv_free_tickets_expenses);

        quickXinshenLayout = (RelativeLayout) findViewById(R.id.rl_quick_xinshen);

        accountLightLayout = (RelativeLayout) findViewById(R.id.rl_zhanghuguangli);
        /*
        利息的布局
         */
        amountLixiLayout = (RelativeLayout) findViewById(R.id.determinedetaildialog_tv_amount_lixi);

        interestLayout = (RelativeLayout) findViewById(R.id.determinedetaildialog_rl_interest);

        amountMoneyText = (TextView) findViewById(R.id.determinedetaildialog_tv_amount_money);

        interestText = (TextView) findViewById(R.id.determinedetaildialog_tv_interest);

        titleText.setText(title);

        lateFeeText.setText(lateFee);

        fineText.setText(fine);

        // The row is hidden only for the exact strings "0元" or "0.0元"; any other form, such as
        // "0.00元" or "0", still shows it. lateFee must not be null because equals is called on it,
        // and the same holds for fine, interestExpense and freeTicketsExpense below.
        if (!(lateFee.equals("0元")||lateFee.equals("0.0元"))) {
            lateFeeLayout.setVisibility(View.VISIBLE);
        } else {
            lateFeeLayout.setVisibility(View.GONE);
        }

        if (!(fine.equals("0元")||fine.equals("0.0元"))) {
            fineLayout.setVisibility(View.VISIBLE);
        } else {
            fineLayout.setVisibility(View.GONE);
        }

        if ((!(interestExpense.equals("0元")||interestExpense.equals("0.0元")))) {
            xifeiLayout.setVisibility(View.VISIBLE);
        } else {
            xifeiLayout.setVisibility(View.GONE);
        }

        if ((!(freeTicketsExpense.equals("0元")||freeTicketsExpense.equals("0.0元")))) {
            freeTicketsLayout.setVisibility(View.VISIBLE);
            // Shown with a leading minus as a deduction, e.g. "5元" appears as "-5元".
            freeTicketsExpensesText.setText("-" + freeTicketsExpense);
        } else {
            freeTicketsLayout.setVisibility(View.GONE);
        }
        /*
            是否显示利息的布局
         */
        if(showInterest){

            // In interest mode the free tickets row is hidden even if the check above showed it,
            // because this block runs later; quickXinshenLayout and accountLightLayout are hidden
            // as well.
            quickXinshenLayout.setVisibility(View.GONE);
            accountLightLayout.setVisibility(View.GONE);
            freeTicketsLayout.setVisibility(View.GONE);
            amountLixiLayout.setVisibility(View.VISIBLE);
            interestLayout.setVisibility(View.VISIBLE);

            // A null or empty amountMoney shows "0元" instead of a blank.
            if(!TextUtils.isEmpty(amountMoney)){
                amountMoneyText.setText(amountMoney);
            }else {
                amountMoneyText.setText("0元");
            }

            if(!TextUtils.isEmpty(loanAmount)){
                // Puts the same amount on both sides, e.g. loanAmount "1000" gives "借1000还1000";
                // with an empty amount the layout's text is left unchanged.
                interestText.setText("借" + loanAmount + "还" + loanAmount);
            }

        }else {
            // Without the flag, both interest rows are hidden whatever amountMoney holds.
            amountLixiLayout.setVisibility(View.GONE);
            interestLayout.setVisibility(View.GONE);
        }

        confirmButton.setText(confirmText);
        // The unit is appended here, so loanAmount is passed without "元"; a null amount shows as
        // "null元".
        loanAmountText.setText(loanAmount + "元");
        dayText.setText(day);
        trialText.setText(trial);
        manageExpenseText.setText(manageExpense);
        interestExpenseText.setText(interestExpense);
        // Only this button gets a listener; its handler needs setCallback to have been called
        // first.
        confirmButton.setOnClickListener(new DetermineClickListener());
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Same 90% width rule as the other dialogs; a 1440 px screen gives 1296 px.
        lp.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕宽度的0.9
        dialogWindow.setAttributes(lp);
    }


    /**
     * Set this before the dialog can be confirmed, since the click handler calls it directly.
     */
    public void setCallback(DetermineCallback callback) {
        this.callback = callback;
    }

    /**
     * Mutable builder: each setter returns this for chaining, and build may be called repeatedly,
     * each call creating a new dialog from the current values.
     */
    public static class Builder {
        private boolean showInterest = false;
        private String title;
        private String day;
        private String trial;
        private String manageExpense;
        private String loanAmount;
        private String lateFee;
        private String confirmText;
        private String fine;
        private String interestExpense;
        private String freeTicketsExpense;
        private String amountMoney;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The argument order follows the constructor signature, not the field order; loanAmount
         * comes second.
         */
        public DetermineDetailDialog build() {
            return new DetermineDetailDialog(context, title, loanAmount, day, trial, manageExpense,
                    lateFee, fine, interestExpense, freeTicketsExpense, confirmText,amountMoney,showInterest);
        }

        /**
         * true changes which rows initView shows and hides.
         */
        public Builder setShowInterest(boolean showInterest) {
            this.showInterest = showInterest;
            return this;
        }

        public Builder setAmountMoney(String amountMoney) {
            this.amountMoney = amountMoney;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setLoanAmount(String loanAmount) {
            this.loanAmount = loanAmount;
            return this;
        }

        public Builder setDay(String day) {
            this.day = day;
            return this;
        }

        public Builder setTrial(String trial) {
            this.trial = trial;
            return this;
        }

        public Builder setManageExpense(String manageExpense) {
            this.manageExpense = manageExpense;
            return this;
        }

        public Builder setLateFee(String lateFee) {
            this.lateFee = lateFee;
            return this;
        }

        public Builder setFine(String fine) {
            this.fine = fine;
            return this;
        }

        public Builder setInterestExpense(String interestExpense) {
            this.interestExpense = interestExpense;
            return this;
        }

        public Builder setFreeTicketsExpense(String freeTicketsExpense) {
            this.freeTicketsExpense = freeTicketsExpense;
            return this;
        }
    }

    private class DetermineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Routes by id although it is attached only to the confirm button; the callback runs
            // without dismissing the dialog.
            switch (v.getId()) {
                case R.id.determinedetaildialog_btn_confim:
                    callback.onConfirm();
                    break;
            }
        }

    }

    /**
     * Implemented by the caller, which decides what confirming does and whether to dismiss.
     */
    public interface DetermineCallback {
        void onConfirm();
    }
}
