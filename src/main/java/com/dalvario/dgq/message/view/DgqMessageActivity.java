/*
 * Menu screen with a title bar and four rows; onClick routes each row to its own screen, and the
 * activity holds no state and loads nothing itself.
 */
package com.dalvario.dgq.message.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.CommentMineActivity;
import com.dalvario.dgq.SetMessageActivity;
import com.dalvario.dgq.SystemMessageActivity;
import com.dalvario.dgq.WhoLikeMeActivity;
import com.dalvario.zhaogongzuowang.R;

/**
 * The message centre behind the bell: system messages, comments on my posts, who liked me and
 * the message settings.
 */
public class DgqMessageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_message_activity);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("消息");
    }

    @Override
    protected void initData() {
        // All five views share this activity as their listener, and onClick tells them apart by
        // id.
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.rl_message_system).setOnClickListener(this);
        findViewById(R.id.rl_message_comment).setOnClickListener(this);
        findViewById(R.id.rl_message_like).setOnClickListener(this);
        findViewById(R.id.rl_message_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_message_system:
                openActivity(SystemMessageActivity.class);
                break;
            case R.id.rl_message_comment:
                openActivity(CommentMineActivity.class);
                break;
            case R.id.rl_message_like:
                openActivity(WhoLikeMeActivity.class);
                break;
            case R.id.rl_message_setting:
                openActivity(SetMessageActivity.class);
                break;
            // Only the title back view reaches this branch, because the other four listened views
            // are matched above, so it closes the screen.
            default:
                finish();
                break;
        }
    }
}
