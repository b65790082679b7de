package com.dalvario.modules.dagongloan.weight;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvario.widget.BaseDialog;
import com.dalvario.zhaogongzuowang.R;

/**
 * Tells the user that their credit limit went up or down. The increase flag picks one of two fixed
 * titles, and the caller's message is shown as the content; the button only dismisses. It shares
 * the quota layout with the new-user ticket dialog and fills in initData the views that setupViews
 * found.
 */
public class QuotaDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private String content;
    private boolean increase;

    public QuotaDialog(Context context, String content, boolean increase) {
        super(context, R.style.dgq_dialog);
        this.context = context;
        this.content = content;
        this.increase = increase;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quota_layout;
    }

    @Override
    protected void setupViews() {
        titleView = (TextView) findView(R.id.tv_quota_title);
        contentView = (TextView) findView(R.id.tv_quota_content);
        confirmButton = (Button) findView(R.id.loan_btn_know);
    }

    @Override
    protected void initData() {

        // True selects the increase title and false the decrease title. The content text is the
        // caller's in both cases.
        if (increase) {
            titleView.setText("提额啦");
        } else {
            titleView.setText("减额提示");
        }
        // Unlike the new-user ticket dialog, the content is set even when empty, which replaces
        // the layout's default text.
        contentView.setText(content);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
