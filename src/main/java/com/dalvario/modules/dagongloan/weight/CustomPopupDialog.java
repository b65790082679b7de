/*
 * Info popup built on a shared loan layout, with the icon and bottom tip hidden and the title
 * shown. The title and content come from the constructor and are applied when the dialog is
 * created. The next button and the close image both just dismiss it. The width is 90% of the
 * screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

public class CustomPopupDialog extends Dialog {
    private Context context;
    private String title, content;
    private TextView titleView;

    public CustomPopupDialog(Context context, String title, String content) {
        // Uses the dgq_dialog style instead of the default dialog theme.
        super(context, R.style.dgq_dialog);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dagongloan_loanmain_loan, null);
        this.setContentView(view);
        // These lookups go through the dialog, so they work only after the setContentView above.
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        Button nextView = (Button) findViewById(R.id.loan_btn_next);
        ImageView cancelView = (ImageView) findViewById(R.id.loan_iv_cancel);
        findViewById(R.id.icon).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_tip_bottom).setVisibility(View.GONE);
        // Turns the two-character sequence backslash-n into a real line break, so an escaped
        // newline in the title text, e.g. "A\nB" written literally, shows on two lines. title must
        // not be null here, since replace is called on it.
        title = title.replace("\\n", "\n");
        titleView.setText(title);
        contentView.setText(content);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomPopupDialog.this.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomPopupDialog.this.dismiss();
            }
        });


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕宽度的0.9
        dialogWindow.setAttributes(lp);
    }

}
