/*
 * Shows a title-less dialog at 90% of the screen width with a next button and a cancel icon, both
 * of which close it. While it is being created, it writes LoanDialogFlag as false to the
 * preferences, sends a Umeng event and logs operation code 383 or 381 depending on fromHome. The
 * next button also sends a confirmation event before closing; the cancel icon only closes.
 */
package com.dalvario.modules.dagongloan.loanmain.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.zhaogongzuowang.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页弹窗
 */
public class LoanMainDialog extends Dialog {
    private ImageView cancelIcon;
    private Button nextButton;
    private final Context context;
    private final boolean fromHome;
    private final PrefsManager prefUtil;
    private final LocalDbManager statistics;

    public LoanMainDialog(Context context, boolean fromHome, int defStyle) {
        super(context, defStyle);
        this.context = context;
        this.fromHome = fromHome;
        prefUtil = PrefsManager.getInstance();
        statistics = LocalDbManager.getInstance(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, because Android
        // rejects window features requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutInflater.from(context).inflate(
                R.layout.dagongloan_loanmain_loan, null));
        initViews();
        initEvents();
    }

    protected void initViews() {
        // This runs at creation, before any button is pressed, so the flag is cleared whether the
        // user later confirms or cancels.
        prefUtil.putBoolean("LoanDialogFlag", false);
        nextButton = (Button) this
                .findViewById(R.id.loan_btn_next);
        cancelIcon = (ImageView) this.findViewById(R.id.loan_iv_cancel);
    }

    protected void initEvents() {
        WindowManager.LayoutParams lp;
        Window dialogWindow = this.getWindow();
        lp = dialogWindow.getAttributes();
        // For example, a 1080 px wide screen gives a dialog 972 px wide.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        dialogWindow.setAttributes(lp);

        MobclickAgent.onEvent(context, "dgd-shouyetanchang");
        // The operation code tells the two entry points apart: 383 is logged when fromHome is true
        // and 381 otherwise.
        if (fromHome) {
            statistics.logOperation("383", OpType.onClick);
        } else {
            statistics.logOperation("381", OpType.onClick);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "dgd-shouyetanchangqueren");
                // cancel() runs any cancel listener set on the dialog and then dismisses it, the
                // same as the cancel icon does.
                cancel();
            }
        });

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
