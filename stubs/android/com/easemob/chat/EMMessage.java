// Easemob replacement (a local chat store, no network): one chat message with its body, sender, receiver,
// state and attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public Direct direct;
    public Status status = Status.CREATE;
    public int progress;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    public boolean isAcked;
    public boolean isDelivered;
    private boolean listened;
    private int error;
    private final Map<String, Object> attributes = new HashMap<>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The user (or group, or room) that the message goes to. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public void setAcked(boolean acked) {
        isAcked = acked;
    }

    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public boolean isListened() {
        return listened;
    }

    public int getError() {
        return error;
    }

    /**
     * Only String values can be set in this stub, unlike the Easemob SDK, which also takes
     * boolean, int and JSON values; the typed getters below parse the stored text instead, so "12"
     * reads back as 12 from getIntAttribute and "abc" throws EaseMobException.
     */
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    private Object attribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (value == null) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return value;
    }

    public String getStringAttribute(String name) throws EaseMobException {
        return String.valueOf(attribute(name));
    }

    public int getIntAttribute(String name) throws EaseMobException {
        Object value = attribute(name);
        try {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            throw new EaseMobException("attribute " + name + " is not a number");
        }
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        if (value == null) {
            return defaultValue;
        }
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
    }

    public JSONObject getJSONObjectAttribute(String name) throws EaseMobException {
        Object value = attribute(name);
        try {
            return value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
        } catch (org.json.JSONException e) {
            throw new EaseMobException("attribute " + name + " is not a JSON object");
        }
    }
}
