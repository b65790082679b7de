/*
 * Shows a read-only summary of loan figures: the loan amount, a day text and an amount to pay,
 * plus an optional ticket deduction row and a button that only dismisses. The constructor stores
 * its arguments under different names: borrowdate becomes dayText and getMoney becomes trialText.
 * trialText is shown in its own field and also inside the tip sentence. initView runs from
 * onCreate, and the window is widened to 90% of the screen.
 */
package com.dalvario.modules.dagongloan.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

public class XuqiDialog extends Dialog {

    private String loanAmount, trialText, dayText;
    private Context context;
    /**
     * Only controls the deduction row; it is not used in any displayed total.
     */
    private int ticketMoney;

    /**
     * The argument order is loan amount, day text, ticket amount, then the amount to pay; two
     * neighbouring strings are easy to swap.
     */
    public XuqiDialog(Context context, String loanAmount, String borrowdate, int ticketMoney, String getMoney) {
        super(context);
        this.context = context;
        this.loanAmount = loanAmount;
        this.dayText = borrowdate;
        this.trialText = getMoney;
        this.ticketMoney = ticketMoney;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.xuqi_dialog, null);
        setContentView(view);
        TextView tv_loanAmount = (TextView) view.findViewById(R.id.determinedetaildialog_tv_loan_amount);
        TextView tv_day = (TextView) view.findViewById(R.id.determinedetaildialog_tv_day);
        TextView tv_trial = (TextView) view.findViewById(R.id.determinedetaildialog_tv_trial);
        Button confim = (Button) view.findViewById(R.id.determinedetaildialog_btn_confim);

        TextView tv_tip = (TextView) view.findViewById(R.id.tv_xuqi_tip);
        RelativeLayout rl_ticket = (RelativeLayout) view.findViewById(R.id.ticket_rl_money);
        TextView tv_ticket = (TextView) view.findViewById(R.id.ticket_tv_money);

        // Only a positive amount shows the row. For example, 5 is displayed as -5元, while 0 or
        // less hides the whole row.
        if (ticketMoney > 0)
            tv_ticket.setText("-" + ticketMoney + "元");
        else
            rl_ticket.setVisibility(View.GONE);

        tv_loanAmount.setText(loanAmount);
        tv_day.setText(dayText);
        tv_trial.setText(trialText);
        // trialText is inserted as-is, so the tip always repeats exactly the string shown in the
        // amount field.
        tv_tip.setText("续期需付" + trialText + "才可成功续期（包含审核费、账号管理费、息费、续期服务费）");

        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置宽度
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // For example, a 1080-pixel screen gives 972 pixels.
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕宽度的90%
        dialogWindow.setAttributes(lp);
    }

}
