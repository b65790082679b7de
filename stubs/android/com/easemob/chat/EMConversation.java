// Easemob replacement (a local chat store, no network): the messages exchanged with one user, group or room,
// oldest first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }

    synchronized EMMessage find(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /** The message at this position; a received one counts as read once it is fetched. */
    public synchronized EMMessage getMessage(int position) {
        EMMessage message = messages.get(position);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            message.setAcked(true);
        }
        return message;
    }
}
