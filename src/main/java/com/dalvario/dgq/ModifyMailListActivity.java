/*
 * No state is held. The settings button opens the system's details screen for this app's own
 * package, built from getPackageName, and every click on either view then closes this screen.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.zhaogongzuowang.R;

/**
 * The contacts could not be read: how to allow it, and a button to the app's system settings.
 */
public class ModifyMailListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_modify_mail_list);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("开启通讯录");
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.btn_mail_list_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_mail_list_settings) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
        }
        // finish also runs after startActivity, so on return from settings the user lands on the
        // screen before this one, not on this advice.
        finish();
    }
}
