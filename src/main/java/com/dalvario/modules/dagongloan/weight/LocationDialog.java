/*
 * Shows a one-button notice in the bottom_dialog style. Tapping the button first notifies the
 * listener, then dismisses the dialog. initView builds the view when the dialog is first created
 * and widens the window to 90% of the screen.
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

import com.dalvario.zhaogongzuowang.R;

public class LocationDialog extends Dialog {

    private Context context;
    /**
     * Must be set before the button is tapped, because the click handler calls it without
     * checking.
     */
    private OnLocationConfirmListener listener;

    public LocationDialog(Context context) {
        super(context, R.style.bottom_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.location_dialog, null);
        setContentView(view);
        // Looked up as a plain View because only its click is needed.
        View imok = view.findViewById(R.id.imok);

        imok.setOnClickListener(new LocationClickListener());

        // 设置宽度
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // For example, a 1080-pixel screen gives 972 pixels.
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕宽度的90%
        dialogWindow.setAttributes(lp);
    }

    /**
     * Returns the dialog itself so calls can be chained, as in new
     * LocationDialog(ctx).setListener(l).show().
     */
    public LocationDialog setListener(OnLocationConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    private class LocationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imok:
                    // The listener runs before dismiss, so it is called while the dialog is still
                    // showing.
                    listener.onOkClicked();
                    dismiss();
                    break;
            }
        }
    }

    public interface OnLocationConfirmListener {
        void onOkClicked();
    }

}
