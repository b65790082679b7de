package com.dalvario.modules.dagongloan.weight;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.widget.BaseDialog;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * Shows a list of text lines, one TextView per string, above a button that closes the dialog.
 * setupViews looks up the container and the button, and initData then fills that container and
 * wires the button. initData therefore depends on setupViews having run first.
 */
public class HowQuotaDialog extends BaseDialog {

    private LinearLayout contentLayout;
    private Button confirmButton;
    private List<String> items;

    public HowQuotaDialog(Context context, List<String> items) {
        super(context, R.style.dgq_dialog);
        this.items = items;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.how_quota_layout;
    }

    @Override
    protected void setupViews() {
        contentLayout = (LinearLayout) findView(R.id.ll_content);
        confirmButton = (Button) findView(R.id.loan_btn_know);
    }

    @Override
    protected void initData() {

        // Lines are added in list order, and an empty list adds none. Every line after the first
        // gets an 8 dp top margin, so the first line sits flush with the top of the container.
        for (int i = 0; i < items.size(); i++) {
            TextView tv = new TextView(context);
            tv.setText(items.get(i));
            // The float overload of setTextSize is in scaled pixels, so this size follows the
            // user's font scaling.
            tv.setTextSize(16);
            tv.setTextColor(Color.parseColor("#1A1A1A"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.setMargins(0, DeviceUtil.dp2px(8), 0, 0);
            }
            tv.setLayoutParams(params);
            contentLayout.addView(tv);
        }


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only closes the dialog and reports nothing to a caller.
                dismiss();
            }
        });
    }
}
