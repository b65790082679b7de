// Easemob replacement (a local chat store, no network): keeps the conversations in memory; a sent message
// is stored in the conversation of its receiver, marked sent, and its callback told; listeners are kept
// for the events that the store raises.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final EMChatOptions options = new EMChatOptions();
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMEventListener> eventListeners = new ArrayList<>();
    private final List<EMChatRoomChangeListener> roomListeners = new ArrayList<>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public String getIncomingCallBroadcastAction() {
        return "easemob.chat.incomingcall";
    }

    public String getCmdMessageBroadcastAction() {
        return "easemob.chat.cmdmessage";
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        eventListeners.add(listener);
    }

    public synchronized void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        roomListeners.add(listener);
    }

    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Stores the message in its receiver's conversation (once) and reports it sent. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (message.getTo() == null) {
            message.status = EMMessage.Status.FAIL;
            if (callback != null) {
                callback.onError(-1, "message has no receiver");
            }
            return;
        }
        EMConversation conversation = getConversation(message.getTo());
        if (conversation.find(message.getMsgId()) == null) {
            conversation.addMessage(message);
        }
        message.status = EMMessage.Status.SUCCESS;
        message.progress = 100;
        message.setDelivered(true);
        if (callback != null) {
            callback.onProgress(100, null);
            callback.onSuccess();
        }
    }

    /** Messages that ask for no notification carry the attribute "em_ignore_notification". */
    public boolean isSlientMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    /** Marks the message as read and tells the listeners. */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        EMMessage message = getConversation(from).find(msgId);
        if (message == null) {
            throw new EaseMobException("message " + msgId + " not found");
        }
        message.setAcked(true);
        List<EMEventListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(eventListeners);
        }
        for (EMEventListener listener : listeners) {
            listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventReadAck, message));
        }
    }

    /** A message's files are always local here, so fetching reports it done at once. */
    public void asyncFetchMessage(EMMessage message) {
        if (message.getBody() instanceof FileMessageBody) {
            FileMessageBody body = (FileMessageBody) message.getBody();
            if (body.downloadCallback != null) {
                body.downloadCallback.onSuccess();
            }
        }
    }
}
