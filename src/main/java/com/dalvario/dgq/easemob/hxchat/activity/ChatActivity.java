/*
 * Shows one conversation and sends text, picked images and shared cards into it. initData works
 * out the conversation id from the launch extras and builds the MessageAdapter over it; on a share
 * launch it also sends the card at once. send builds each outgoing message, sets its chat type
 * from the chatType extra and refreshes the list. Picking an image goes out to AlbumActivity and
 * comes back through onActivityResult, which also resends a message once HXAlertDialog confirms
 * it.
 */
package com.dalvario.dgq.easemob.hxchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.AlbumActivity;
import com.dalvario.dgq.easemob.hxchat.adapter.MessageAdapter;
import com.dalvario.dgq.easemob.hxchat.domain.DgqShareInfo;
import com.dalvario.dgq.easemob.hxchat.domain.HxAttrType;
import com.dalvario.dgq.util.select.ImageItem;
import com.dalvario.dgq.util.select.SelectedImages;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import java.io.File;

/**
 * A chat with a user (extras userId or friend_uid), a group (groupId) or a chat room (roomid):
 * the conversation's messages, and a text box and a picture button to send more. chatType 1
 * single, 2 group, 3 room. Opened with "shareToFriendType" (ShareToFriendActivity), it first sends
 * the shared item as a card: a text message whose body is the share info.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /** The voice message playing now, or null. */
    public String playMsgId;
    /** In a chat room, tapping an avatar does not start an @ mention. */
    public boolean atDisabled = false;

    private AutoListView listView;
    private EditText input;
    private MessageAdapter adapter;
    /**
     * The user, group or room id that the adapter reads and that every sent message is addressed
     * to.
     */
    private String conversationId;
    /** AlbumActivity's result code once pictures are picked. */
    private static final int REQUEST_ALBUM = 334;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        initViews();
        // initData uses listView, which initViews has just found, so the two must run in this
        // order.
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
        // Defaults to 1, a single chat, when the extra is absent.
        int chatType = intent.getIntExtra("chatType", 1);
        conversationId = intent.getStringExtra("userId");
        if (conversationId == null && intent.hasExtra("friend_uid")) {
            // friend_uid arrives as an int and is turned into text, so 1024 becomes "1024". userId
            // wins when both extras are given.
            conversationId = "" + intent.getIntExtra("friend_uid", 0);
        }
        if (conversationId == null) {
            // Only a room chat (type 3) that has a roomid extra reads roomid; every other case
            // reads groupId, which can leave the id null.
            conversationId = intent.getStringExtra(chatType == 3 && intent.hasExtra("roomid") ? "roomid" : "groupId");
        }
        String title = intent.getStringExtra("author");
        ((TextView) findViewById(R.id.tv_title_text)).setText(TextUtils.isEmpty(title) ? "聊天" : title);
        adapter = new MessageAdapter(this, conversationId, chatType, listView, "");
        listView.setAdapter(adapter);
        // Shows the stored conversation at its newest message before anything is sent.
        adapter.refreshAndScroll();
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
        findViewById(R.id.iv_chat_picture).setOnClickListener(this);
        // Each share field comes from the extra of the same name; a missing int becomes 0 and a
        // missing roomsex becomes "2".
        if (intent.hasExtra("shareToFriendType")) {
            DgqShareInfo share = new DgqShareInfo();
            share.message = intent.getStringExtra("message");
            share.title = intent.getStringExtra("title");
            share.url = intent.getStringExtra("url");
            share.url_duiba = intent.getStringExtra("url_duiba");
            share.recommendIcon = intent.getStringExtra("recommendIcon");
            share.recommendTid = intent.getIntExtra("recommendTid", 0);
            share.tid = intent.getIntExtra("tid", 0);
            share.thid = intent.getIntExtra("thid", 0);
            share.uid = intent.getIntExtra("uid", 0);
            share.roomid = intent.getStringExtra("roomid");
            share.roomname = intent.getStringExtra("roomname");
            share.roomimage = intent.getStringExtra("roomimage");
            share.roomsex = "" + intent.getIntExtra("roomsex", 2);
            // The card is share serialized to JSON as plain text, and the shareToFriendType extra
            // becomes the message's hx_message_attr_type.
            send(new TextMessageBody(new Gson().toJson(share)), EMMessage.Type.TXT,
                    intent.getStringExtra("shareToFriendType"));
        }
    }

    private void send(com.easemob.chat.MessageBody body, EMMessage.Type type, String attrType) {
        EMMessage message = EMMessage.createSendMessage(type);
        message.addBody(body);
        message.setReceipt(conversationId);
        // Read again from the intent rather than stored; 1 or any value other than 2 or 3 keeps
        // the SDK's default chat type.
        int chatType = getIntent().getIntExtra("chatType", 1);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        if (attrType != null) {
            // A null attrType, as for images, leaves the message without the type attribute.
            message.setAttribute("hx_message_attr_type", attrType);
        }
        // With a null callback nothing here waits for delivery; the refresh runs straight after
        // the message is handed to the SDK.
        EMChatManager.getInstance().sendMessage(message, null);
        adapter.refreshAndScroll();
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
            // Blank or whitespace-only input is ignored, but non-blank text is sent untrimmed and
            // the box is cleared first.
            if (!TextUtils.isEmpty(text.trim())) {
                input.setText("");
                send(new TextMessageBody(text), EMMessage.Type.TXT, HxAttrType.text.toString());
            }
        } else if (v.getId() == R.id.iv_chat_picture) {
            // Clears the shared selection first, so only pictures picked on this visit come back.
            SelectedImages.images.clear();
            Intent intent = new Intent(this, AlbumActivity.class);
            intent.putExtra("from", "album");
            // maxPic 1 lets the album return a single picture.
            intent.putExtra("maxPic", 1);
            startActivityForResult(intent, REQUEST_ALBUM);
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
        // AlbumActivity's answer is recognised by this result code, not by the request code, and
        // is handled before the resend check. Each picked image is sent from its cached path when
        // pathCache has one, else from its own path.
        if (resultCode == REQUEST_ALBUM) {
            for (ImageItem item : SelectedImages.images) {
                String path = SelectedImages.pathCache.get(item.imagePath);
                send(new ImageMessageBody(new File(path != null ? path : item.imagePath)), EMMessage.Type.IMAGE, null);
            }
            // Cleared after sending so that a later result cannot send the same pictures again.
            SelectedImages.images.clear();
            return;
        }
        // Resend path: a request code from 5 to 14 with RESULT_OK. The returned position indexes
        // the conversation's messages, and that same message object is sent again, then the list
        // is refreshed.
        if (requestCode >= 5 && requestCode <= 14 && resultCode == RESULT_OK && data != null) {
            EMMessage message = EMChatManager.getInstance().getConversation(conversationId)
                    .getMessage(data.getIntExtra("position", -1));
            EMChatManager.getInstance().sendMessage(message, null);
            adapter.refresh();
        }
    }
}
