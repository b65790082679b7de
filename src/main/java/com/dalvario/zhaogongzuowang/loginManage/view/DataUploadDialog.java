/*
 * Shows a dialog with a title, a message and two text buttons whose four strings come from the
 * constructor. onCreate calls initView, which inflates the layout, fills the views, hooks both
 * buttons to ClickListener and widens the window. A tap is first logged through AnalyticsUtil,
 * then passed to the DialogListener given to setListener, as onConfirm or onCancel.
 */
package com.dalvario.zhaogongzuowang.loginManage.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;

/**
 * 说明   通用Dialog
 *
 */
public class DataUploadDialog extends Dialog {
    private TextView cancelButton;
    private TextView confirmButton;
    private Context context;
    private String cancelText;
    private String confirmText;
    private DialogListener listener;
    private String title;
    private TextView titleView;
    private String message;
    private TextView messageView;

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Only stores the four strings; no view exists yet, and initView copies them into the layout
     * when the dialog is created.
     */
    public DataUploadDialog(Context context, String title, String message, String confirmText,  String cancelText) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Runs from onCreate, after the constructor has set the texts; it builds the whole view tree
     * and sizes the window each time it is called.
     */
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Android only accepts window features before
        // setContentView, so this call must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.data_upload_dialog, null);
        setContentView(view);


        this.confirmButton = ( (TextView) view.findViewById(R.id.btn_comm_confrim));
        this.cancelButton = ( (TextView) view.findViewById(R.id.btn_comm_cancle));

        this.titleView = ( (TextView) view.findViewById(R.id.tv_dialog_title));
        this.messageView = ( (TextView) view.findViewById(R.id.tv_dialog_text));

        this.confirmButton.setText(this.confirmText);
        this.cancelButton.setText(this.cancelText);
        this.titleView.setText(this.title);
        this.messageView.setText(this.message);

        // Each button gets its own ClickListener, but both run the same onClick, which tells them
        // apart by view id.
        this.confirmButton.setOnClickListener(new ClickListener());
        this.cancelButton.setOnClickListener(new ClickListener());


        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 90% of the screen width in pixels, cast down to int: on a 1080-pixel-wide
        // screen lp.width becomes 972.
        lp.width = (int) ( context.getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setAttributes(lp);

    }

    /**
     * onClick uses the listener without a null check, so it must be set before the user can tap a
     * button.
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Any view id other than the two buttons falls to default and is ignored.
            switch (v.getId()) {
                case R.id.btn_comm_confrim:
                    AnalyticsUtil.trackElementClick("弹窗-合并数据弹窗-放弃", confirmButton);
                    listener.onConfirm();
                    break;

                case R.id.btn_comm_cancle:
                    AnalyticsUtil.trackElementClick("弹窗-合并数据弹窗-合并", cancelButton);
                    listener.onCancel();
                    break;

                default:
                    break;

            }

        }
    }
}
