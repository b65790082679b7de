/*
 * Shows a cancelable dialog with an optional message and a confirm button whose clicks go to a
 * listener given at construction. initData uses the views found in setupViews, so setupViews has
 * to have run first.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvario.widget.BaseDialog;
import com.dalvario.zhaogongzuowang.R;

public class DetailsDialog extends BaseDialog {

    private OnConfirmListener listener;
    private String message;

    public DetailsDialog(Context context, String message, OnConfirmListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.detailsdialog_layout;
    }

    private Button btnConfirm;
    private TextView tvMessage;
    @Override
    protected void setupViews() {
        tvMessage = findView(R.id.tv_desc);
        btnConfirm = findView(R.id.btn_detail_confirm);
    }

    @Override
    protected void initData() {
        setCancelable(true);
        // A null or empty message leaves whatever text the layout already holds.
        if(!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself on confirm; closing it is left to the
                // listener.
                listener.onClick();
            }
        });
    }

    public interface OnConfirmListener {
        void onClick();
    }

}
