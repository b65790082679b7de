/*
 * Shows a fixed layout in a dialog sized to the whole screen. onCreate calls initView, which
 * inflates the layout, wires the clicks and then sets the window size. Taps on the background
 * frame are forwarded to the callback given to setListener, while the close image only dismisses
 * the dialog.
 */
package com.dalvario.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvario.zhaogongzuowang.R;

/**
 * 通用的弹窗类
 */

public class CurrencyDialog extends Dialog {

    private ImageView contentImage;
    private ImageView closeImage;
    private FrameLayout backgroundLayout;
    private OnClickCallback listener;
    private Context context;
    private String currencyName;

    /**
     * The listener is read at click time, so it can be set before or after the dialog is shown.
     */
    public void setListener(OnClickCallback listener) {
        this.listener = listener;
    }

    public CurrencyDialog(Context context, String currencyName) {
        super(context, R.style.currency_dialog);
        this.context = context;
        this.currencyName = currencyName;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView requests the no-title feature before setContentView, so it must run before any
        // content is added.
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        //去掉Dialog顶部的标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //获取界面
        View view = inflater.inflate(R.layout.currency_dialog, null);
        //将界面填充到Dialog
        this.setContentView(view);

        contentImage = view.findViewById(R.id.img_content);
        closeImage = view.findViewById(R.id.img_finish);
        backgroundLayout = view.findViewById(R.id.fl_c_bg);

        //点击弹窗内容区域时回调
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, background taps are ignored.
                if(listener != null) {
                    listener.onClick();
                }
            }
        });

        //关闭图标点击触发了
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CurrencyDialog.this.dismiss();
            }
        });

        //获得window窗口的属性
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //获取手机的宽度和高度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //设置窗口的宽度和高度
        params.width = dm.widthPixels;
        // Width and height are the full pixel size of the display, so on a 1080x1920 screen the
        // window spans all 1080x1920 pixels.
        params.height = dm.heightPixels;
        window.setAttributes(params);

    }

    public interface OnClickCallback {
        public void onClick();
    }


}
