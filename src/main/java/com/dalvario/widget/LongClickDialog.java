/*
 * Bottom dialog with two full-width text rows, save image and cancel, that forwards taps to an
 * optional ActionListener. The layout is built in code, and the window is pinned to the bottom
 * edge at full screen width with wrap-content height.
 */
package com.dalvario.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

/**
 * 长按网页图片时的底部菜单: 保存图片 / 取消
 */
public class LongClickDialog extends Dialog {
    /**
     * Read at click time, so a listener set after construction still receives taps; it may stay
     * null.
     */
    private ActionListener actionListener;

    public interface ActionListener {
        void onSave();

        void onCancel();
    }

    public LongClickDialog(Context context) {
        super(context, R.style.bottom_dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(item(context, "保存图片", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The dialog is not dismissed here; closing it after saving is left to the
                    // listener.
                    actionListener.onSave();
                }
            }
        }));
        root.addView(item(context, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCancel();
                } else {
                    // Without a listener, cancel only closes the dialog.
                    dismiss();
                }
            }
        }));
        setContentView(root);
        // getWindow can return null, so the bottom placement and full-width layout are applied
        // only when a window exists.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView item(Context context, String text, View.OnClickListener listener) {
        TextView view = new TextView(context);
        // 14 dp of padding on every side, converted to pixels with the screen density.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setText(text);
        view.setOnClickListener(listener);
        return view;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
