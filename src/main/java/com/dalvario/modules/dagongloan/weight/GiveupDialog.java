/*
 * Asks whether to give up a loan, showing caller-supplied text and button labels, and sends each
 * button tap to one of three listener callbacks. The constructor stores the text, the two labels
 * and the zipai flag. initView, run from onCreate, applies them and shows or hides the third
 * button according to the flag. It then sizes the window to nine tenths of the screen width, with
 * height fitted to the content. All three buttons share one handler class that dispatches on the
 * view id, and none of them dismisses the dialog, so closing it is left to the listener.
 */
package com.dalvario.modules.dagongloan.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

/**
 * @Package com.dalvario.modules.dagongloan.weight
 * @description 放弃借款Dialog
 */
public class GiveupDialog extends Dialog {
    private String content, btn_1, btn_2;
    private Context context;
    /**
     * When true the third button is shown. When false it is gone, so onExtra cannot be triggered.
     */
    private boolean zipai;
    private OnGiveupActionListener listener;

    public GiveupDialog(Context context, String content, String btn_1, String btn_2, boolean zipai) {
        super(context, R.style.dgq_dialog);
        this.context = context;
        this.content = content;
        this.btn_1 = btn_1;
        this.btn_2 = btn_2;
        this.zipai = zipai;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        // Has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dagongdai_back_dialog, null);
        setContentView(view);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        Button mJiAn = (Button) view.findViewById(R.id.alert_back_jianchi); //继续贷款按钮
        Button mTuiChu = (Button) view.findViewById(R.id.alert_back_tuichu);//退出
        Button mZiPai = (Button) view.findViewById(R.id.btn_zipai);
        if (zipai) {
            mZiPai.setVisibility(View.VISIBLE);
        } else {
            mZiPai.setVisibility(View.GONE);
        }

        tv_content.setText(content);
        mJiAn.setText(btn_1);
        mTuiChu.setText(btn_2);
        // Each button gets its own handler instance, but they behave the same because dispatch is
        // by view id.
        mJiAn.setOnClickListener(new GiveupClickListener());
        mTuiChu.setOnClickListener(new GiveupClickListener());
        mZiPai.setOnClickListener(new GiveupClickListener());

        //设置宽度
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // The width is multiplied before dividing, so only the final integer division truncates;
        // for example 1080 * 9 / 10 gives 972. The height fits the content.
        mWindow.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 9 / 10), LinearLayout.LayoutParams.WRAP_CONTENT);
        mWindow.setAttributes(lp);
    }

    private class GiveupClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The first button maps to onContinue, the second to onExit and the third to onExtra.
            switch (v.getId()) {
                case R.id.alert_back_jianchi:
                    listener.onContinue();
                    break;
                case R.id.alert_back_tuichu:
                    listener.onExit();
                    break;
                case R.id.btn_zipai:
                    listener.onExtra();
                    break;
            }
        }
    }


    public void setListener(OnGiveupActionListener listener) {
        this.listener = listener;
    }

    public interface OnGiveupActionListener {
        void onContinue();

        void onExit();

        void onExtra();
    }
}
