package com.dalvario.dgq.easemob.hxchat.activity;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.easemob.applib.helper.AppContext;

/**
 * The chat sign-in beside the app's: the chat user is the signed-in app user (uid), with the
 * app session id as its password.
 */
public class ChatLoginChecker {

    private static ChatLoginChecker instance;

    public static synchronized ChatLoginChecker getInstance() {
        if (instance == null) {
            instance = new ChatLoginChecker();
        }
        return instance;
    }

    /** Whether a chat user is signed in. */
    public static boolean isLoggedIn() {
        AppContext chat = AppContext.getInstance();
        return chat != null && chat.getChatModel() != null
                && chat.getHxId() != null && chat.getChatModel().getPassword() != null;
    }

    /** Signs the chat user in when the app user is signed in and the chat user is not. */
    public void checkLogin() {
        if (BaseApp.isLogin() && !isLoggedIn()) {
            BaseApp.hxChatManager.setUsername("" + BaseApp.userSession.uid);
            BaseApp.hxChatManager.setPassword(BaseApp.getNickname());
        }
    }

    public void logout() {
        BaseApp.hxChatManager.logout(null);
    }

    /** Drops the chat sign-in (the servers were switched); the next checkLogin signs in again. */
    public void reset() {
        logout();
    }
}
