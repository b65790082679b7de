/*
 * Modal dialog with a title, body text and two text buttons. All four strings come from the
 * constructor and are bound to views only when the dialog is first created. Taps go to a
 * ConfirmListener set through setListener. The dialog never dismisses itself, so the listener
 * decides whether to close it. The width is fixed at 90% of the screen.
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
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

/**
 * 带确认和取消按钮的弹窗
 */
public class ConfirmDialog extends Dialog {

    private Context context;
    private String title, content, confirmText, cancelText;
    private ConfirmListener listener;

    public ConfirmDialog(Context context, String title, String content, String confirmText, String cancelText) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per instance, before the dialog is first shown, so this is when the
        // constructor strings reach the views.
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dagongloan_dialog, null);
        this.setContentView(view);

        TextView titleText = (TextView) view.findViewById(R.id.title);
        TextView confirmTextView = (TextView) view.findViewById(R.id.confirm);
        TextView cancelTextView = (TextView) view.findViewById(R.id.cancel);
        TextView contentTextView = (TextView) view.findViewById(R.id.content);
        titleText.setText(title);
        contentTextView.setText(content);
        confirmTextView.setText(confirmText);
        cancelTextView.setText(cancelText);

        // Both buttons use the same listener class, which routes by view id.
        confirmTextView.setOnClickListener(new clickListener());
        cancelTextView.setOnClickListener(new clickListener());

        // The width is set after setContentView; on a 720 px wide screen it becomes 648 px.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕宽度的0.9
        dialogWindow.setAttributes(lp);
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // setListener must have been called before either button is tapped; each tap only
            // calls back and leaves the dialog open.
            switch (v.getId()) {
                case R.id.confirm:
                    listener.onConfirm();
                    break;
                case R.id.cancel:
                    listener.onCancel();
                    break;
            }
        }
    }

    /**
     * 确认监听器
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
