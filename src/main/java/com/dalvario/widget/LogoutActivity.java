/*
 * Screen built in code that shows the message passed in the TITLE intent extra and a right-aligned
 * "重新登录" link; tapping the link opens the login screen and closes this one.
 */
package com.dalvario.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

/**
 * 登录失效(服务端返回 1402)时的提示窗; 显示 TITLE 中的原因, 点“重新登录”去登录页
 */
public class LogoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the window, when it is shown as a dialog, do not close it, so the user has
        // to leave through the login link.
        setFinishOnTouchOutside(false);
        // 16 dp converted to pixels, e.g. 32 px at density 2.0, used for the outer padding and for
        // the gap above the link.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(this);
        messageView.setTextSize(16);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setText(getIntent().getStringExtra("TITLE"));
        root.addView(messageView);
        TextView loginView = new TextView(this);
        loginView.setTextSize(16);
        loginView.setTextColor(Color.parseColor("#046FDB"));
        loginView.setGravity(Gravity.END);
        loginView.setPadding(0, padding, 0, 0);
        loginView.setText("重新登录");
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogoutActivity.this, Loging_Activity.class));
                // Finishing right after starting the login screen keeps this prompt out of the
                // back stack.
                finish();
            }
        });
        root.addView(loginView);
        setContentView(root);
    }
}
