// Easemob replacement (a local chat store, no network): chat settings.
package com.easemob.chat;

public class EMChatOptions {
    private boolean chatroomOwnerLeaveAllowed = true;

    public void allowChatroomOwnerLeave(boolean allowed) {
        chatroomOwnerLeaveAllowed = allowed;
    }
}
