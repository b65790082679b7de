package com.dalvario.dgq.easemob.applib.model;

/**
 * The chat layer's settings and stored state, as the helper (AppContext) reads them.
 */
public abstract class ChatModel {

    /** Whether the contact list comes from the chat server's roster. */
    public abstract boolean useHxRoster();

    public abstract boolean isDebugMode();

    /** The process the chat layer runs in. */
    public abstract String getAppProcessName();

    /** The signed-in chat user's id and password, kept between runs. */
    public abstract void setHxId(String hxId);

    public abstract String getHxId();

    public abstract void setPassword(String password);

    public abstract String getPassword();
}
