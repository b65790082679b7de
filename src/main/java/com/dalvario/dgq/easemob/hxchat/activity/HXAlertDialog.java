/*
 * Shows a title and a message from the launch extras and reports the user's choice to the caller.
 * OK finishes with RESULT_OK and hands the position extra back, so the caller knows which item was
 * confirmed. Cancel is shown only when the cancel extra is true and finishes with no result set.
 */
package com.dalvario.dgq.easemob.hxchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

/**
 * A confirm dialog screen (extras title, msg, cancel, position): OK answers RESULT_OK with the
 * position it was given.
 */
public class HXAlertDialog extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hx_alert_dialog);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_alert_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_alert_message)).setText(intent.getStringExtra("msg"));
        View cancel = findViewById(R.id.btn_alert_cancel);
        // Without a true cancel extra the cancel button is removed from the layout, leaving OK as
        // the only choice.
        cancel.setVisibility(intent.getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(this);
        findViewById(R.id.btn_alert_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_alert_ok) {
            // A missing position extra is handed back as -1.
            setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", -1)));
        }
        finish();
    }
}
