/*
 * Shows a titled confirmation dialog with one button whose label comes from the caller, and passes
 * that button's click to a listener. The constructor only stores the title and the label. initView
 * builds the views when the dialog is first created, then widens the window to 80% of the screen.
 * A listener has to be registered with setListener before the button is tapped, because the click
 * handler calls it directly. Tapping the button does not dismiss the dialog, so closing it is up
 * to the listener.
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
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

public class DetermineDialog extends Dialog {

    private String title, button;
    /**
     * Receives the confirm tap. It stays unset until setListener is called.
     */
    private OnConfirmListener mListener;
    private Context context;

    public DetermineDialog(Context context, String title, String button) {
        super(context, R.style.dgq_dialog);
        this.context = context;
        this.title = title;
        this.button = button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The platform requires window features to be requested before setContentView; calling
        // them in the other order throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dagongloan__determine_dialog, null);
        setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        Button btn_determine = (Button) view.findViewById(R.id.examineactivity_btn_determine);
        tv_title.setText(title);
        btn_determine.setText(button);
        // The handler checks the view id, so it reacts only to this button even though it is a
        // general click listener.
        btn_determine.setOnClickListener(new DetermineClickListener());
        // 设置宽度
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // The cast truncates the fraction, for example a 1080-pixel-wide screen gives 864 pixels.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕宽度的80%
        dialogWindow.setAttributes(lp);
    }

    private class DetermineClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // Only the confirm button's id is handled; any other view id falls through and does
            // nothing.
            switch (v.getId()) {
                case R.id.examineactivity_btn_determine:
                    mListener.onConfirm();
                    break;
            }
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
