package com.dalvario.dgq.easemob.hxchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.easemob.hxchat.adapter.MessageAdapter;
import com.dalvario.dgq.easemob.hxchat.domain.HxAttrType;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * A chat with a user (extras userId or friend_uid), a group (groupId) or a chat room (roomid):
 * the conversation's messages, and a text box to send more. chatType 1 single, 2 group, 3 room.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /** The voice message playing now, or null. */
    public String playMsgId;
    /** In a chat room, tapping an avatar does not start an @ mention. */
    public boolean atDisabled = false;

    private AutoListView listView;
    private EditText input;
    private MessageAdapter adapter;
    private String conversationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        listView = (AutoListView) findViewById(R.id.lv_chat_messages);
        input = (EditText) findViewById(R.id.et_chat_input);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        int chatType = intent.getIntExtra("chatType", 1);
        conversationId = intent.getStringExtra("userId");
        if (conversationId == null && intent.hasExtra("friend_uid")) {
            conversationId = "" + intent.getIntExtra("friend_uid", 0);
        }
        if (conversationId == null) {
            conversationId = intent.getStringExtra(chatType == 3 && intent.hasExtra("roomid") ? "roomid" : "groupId");
        }
        String title = intent.getStringExtra("author");
        ((TextView) findViewById(R.id.tv_title_text)).setText(TextUtils.isEmpty(title) ? "聊天" : title);
        adapter = new MessageAdapter(this, conversationId, chatType, listView, "");
        listView.setAdapter(adapter);
        adapter.refreshAndScroll();
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
    }

    public ListView getListView() {
        return listView;
    }

    /** A shared link to the room this chat is in: the chat shows its latest messages. */
    public void returnToCurrentRoom() {
        adapter.refreshAndScroll();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_chat_send) {
            String text = input.getText().toString();
            if (!TextUtils.isEmpty(text.trim())) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.addBody(new TextMessageBody(text));
                message.setReceipt(conversationId);
                message.setAttribute("hx_message_attr_type", HxAttrType.text.toString());
                EMChatManager.getInstance().sendMessage(message, null);
                input.setText("");
                adapter.refreshAndScroll();
            }
        } else {
            finish();
        }
    }

    /**
     * HXAlertDialog confirmed resending the message at "position" (request codes 5 to 14 by
     * message type).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 5 && requestCode <= 14 && resultCode == RESULT_OK && data != null) {
            EMMessage message = EMChatManager.getInstance().getConversation(conversationId)
                    .getMessage(data.getIntExtra("position", -1));
            EMChatManager.getInstance().sendMessage(message, null);
            adapter.refresh();
        }
    }
}
