/*
 * Shows a small dialog from the not_receiveryzm_layout2 layout whose confirm button, its only
 * wired control, simply closes it. initData depends on setupViews having found the button first,
 * or setting the listener would hit null.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dalvario.widget.BaseDialog;
import com.dalvario.zhaogongzuowang.R;

public class YzmDialog extends BaseDialog {
    private Button confirmButton;

    public YzmDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.not_receiveryzm_layout2;
    }

    @Override
    protected void setupViews() {
        confirmButton = (Button) findView(R.id.btn_confirm);
    }

    @Override
    protected void initData() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
