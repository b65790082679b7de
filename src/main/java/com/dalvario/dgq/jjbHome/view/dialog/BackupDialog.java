/*
 * Dialog that opens the login screen from either its main area or its login button, and closes
 * from its close area. Both login paths start Loging_Activity, set loginClicked, log an analytics
 * click and dismiss. Close only logs and dismisses. Callers can read isLoginClicked after
 * dismissal to tell a login tap from a close.
 */
package com.dalvario.dgq.jjbHome.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.BaseDialog;
import com.dalvario.widget.common.StateButton;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

public class BackupDialog extends BaseDialog {
    /**
     * Set by either login path and never reset, so once tapped it stays true for this instance.
     */
    private boolean loginClicked;

    private LinearLayout mainLayout;
    private ImageView closeImage;
    private FrameLayout closeLayout;
    private StateButton loginButton;

    public BackupDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.backup_dialog;
    }

    /**
     * initData dereferences these fields, so this lookup has to run before it.
     */
    @Override
    protected void setupViews() {
        mainLayout = (LinearLayout) findView(R.id.ll_backup_main);
        closeImage = (ImageView) findView(R.id.iv_backup_close);
        closeLayout = (FrameLayout) findView(R.id.fl_backup_close);
        loginButton = (StateButton) findView(R.id.sb_backup_login);
    }

    @Override
    protected void initData() {
        // Tapping the main layout is a second way in to login, handled the same as the button.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, Loging_Activity.class);
                context.startActivity(intent);
                loginClicked = true;
                AnalyticsUtil.trackElementClick("弹窗-备份弹窗-跳转登录", mainLayout);
                dismiss();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, Loging_Activity.class);
                context.startActivity(intent);
                loginClicked = true;
                AnalyticsUtil.trackElementClick("弹窗-备份弹窗-跳转登录", loginButton);
                dismiss();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.trackElementClick("弹窗-备份弹窗-关闭", closeLayout);
                // Closing leaves loginClicked unchanged.
                dismiss();
            }
        });
    }

    /**
     * True once either login path has been tapped on this instance.
     */
    public boolean isLoginClicked() {
        return loginClicked;
    }
}
