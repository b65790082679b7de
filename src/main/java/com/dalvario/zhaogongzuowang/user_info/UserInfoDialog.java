/*
 * Builds the update prompt from the cached CheckAppRev in initData and reacts to its two buttons
 * in onClick. The caller must put the cache entry in place before show().
 */
package com.dalvario.zhaogongzuowang.user_info;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.widget.BaseDialog;
import com.dalvario.widget.DownloadAppDialog;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.entity.CheckAppRev;

/**
 * The update prompt for the CheckAppRev that the caller put in the cache under "checkAppRev".
 * "Update" downloads the new version; "later" stops the prompt for this version ("reminder").
 */
public class UserInfoDialog extends BaseDialog implements View.OnClickListener {

    private CheckAppRev rev;

    public UserInfoDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_update_dialog;
    }

    @Override
    protected void setupViews() {
        findView(R.id.tv_update_now).setOnClickListener(this);
        findView(R.id.tv_update_later).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // With no entry cached, rev stays null: the labels keep their layout text, and "update"
        // downloads nothing.
        rev = (CheckAppRev) BaseApp.getInstance().getCache("checkAppRev", false);
        if (rev != null) {
            ((TextView) findView(R.id.tv_update_version)).setText("发现新版本 " + rev.version);
            ((TextView) findView(R.id.tv_update_content)).setText(rev.content);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on either button before anything else happens.
        dismiss();
        if (v.getId() == R.id.tv_update_now) {
            if (rev != null) {
                new DownloadAppDialog(context, R.style.dialog, rev.url).show();
            }
        } else {
            // Only the two buttons are registered, so this branch is the "later" button.
            PrefsManager.getInstance().putBoolean("reminder", true);
        }
    }
}
