package com.dalvario.dgq.easemob.applib.helper;

import android.content.Context;

import com.dalvario.dgq.easemob.applib.model.ChatModel;
import com.dalvario.dgq.easemob.applib.model.NewMessageNotifier;
import com.easemob.EMCallBack;

/**
 * The app's chat helper base: set up once by BaseApp (init), it keeps the chat user, the model,
 * the new-message notifier and the chat listeners. The app's helper (HxSdkHelper) fills in the
 * model, the notification texts and what happens on a sign-in conflict.
 */
public abstract class AppContext {

    private static AppContext instance;

    protected Context appContext;
    protected ChatModel hxModel;
    private NewMessageNotifier notifier;

    protected AppContext() {
        instance = this;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context) {
        appContext = context.getApplicationContext();
        hxModel = createModel();
        initChatOptions();
        notifier = createNotifier();
        notifier.init(appContext);
        notifier.setFormatter(getMessageFormatter());
        initListeners();
        return true;
    }

    public Context getContext() {
        return appContext;
    }

    public abstract ChatModel getChatModel();

    protected abstract ChatModel createModel();

    protected void initChatOptions() {
    }

    protected void initListeners() {
    }

    protected NewMessageNotifier createNotifier() {
        return new NewMessageNotifier();
    }

    public NewMessageNotifier getNotifier() {
        return notifier;
    }

    /** The notification texts; null keeps the notifier's own. */
    protected NewMessageNotifier.ChatMessageFormatter getMessageFormatter() {
        return null;
    }

    /** The same account signed in on another device. */
    protected void onConnectionConflict() {
    }

    /** The account was removed on the server. */
    protected void onCurrentAccountRemoved() {
    }

    public String getHxId() {
        return hxModel.getHxId();
    }

    public String getUsername() {
        return hxModel.getHxId();
    }

    public void setUsername(String username) {
        hxModel.setHxId(username);
    }

    public void setPassword(String password) {
        hxModel.setPassword(password);
    }

    /** Signs the chat user out: the stored password goes, then the callback hears of it. */
    public void logout(EMCallBack callback) {
        setPassword(null);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
