package com.dalvario.dgq.easemob.hxchat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalvario.base.BaseActivity;

/**
 * Goes into the chat room that a shared card names (extras roomid, roomname): opens its chat.
 */
public class IntentChatRoomActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        Intent room = new Intent(this, ChatActivity.class);
        room.putExtra("chatType", 3);
        room.putExtra("roomid", getIntent().getStringExtra("roomid"));
        room.putExtra("author", getIntent().getStringExtra("roomname"));
        startActivity(room);
        finish();
    }
}
