/*
 * Every value is read straight from the launching intent, and nothing is kept in fields. onCreate
 * lays out the screen, then initViews sets the title and initData fills the name and avatar and
 * wires the two clicks, so the views exist before they are filled. A click on chat opens
 * ChatActivity for that member, and any click then closes this screen.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.easemob.hxchat.activity.ChatActivity;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A group member met in a chat (extras uid, author, avatar, sex, rank): who it is, and a button
 * to chat with them.
 */
public class ChatEditoralActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_editoral_activity);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText(getIntent().getStringExtra("author"));
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_chat_editoral_name)).setText(getIntent().getStringExtra("author"));
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("avatar"),
                (ImageView) findViewById(R.id.iv_chat_editoral_avatar));
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.btn_chat_editoral_chat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_chat_editoral_chat) {
            Intent chat = new Intent(this, ChatActivity.class);
            // The uid extra is read with get rather than getIntExtra and passed through
            // String.valueOf, so the chat gets the id as text whether the caller put it as an int
            // or as a string.
            chat.putExtra("userId", String.valueOf(getIntent().getExtras().get("uid")));
            chat.putExtra("author", getIntent().getStringExtra("author"));
            chat.putExtra("chatType", 1);
            startActivity(chat);
        }
        finish();
    }
}
