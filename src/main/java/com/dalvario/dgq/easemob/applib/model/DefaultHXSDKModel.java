/*
 * Keeps the chat user's id and password and a few chat settings in a private SharedPreferences
 * file, so they survive restarts. Roster use and debug mode are fixed answers, and the process
 * name is the package name. The muted-user and muted-group lists are read back from comma-joined
 * strings.
 */
package com.dalvario.dgq.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ChatModel kept in the "hx_model" preferences: the chat user, and the users and groups whose
 * messages do not notify.
 */
public class DefaultHXSDKModel extends ChatModel {

    protected Context context;
    private final SharedPreferences prefs;

    public DefaultHXSDKModel(Context context) {
        this.context = context;
        // Every getter and setter below works on this one file, so renaming a key loses the value
        // already stored under the old one.
        this.prefs = context.getSharedPreferences("hx_model", Context.MODE_PRIVATE);
    }

    @Override
    public boolean useHxRoster() {
        return true;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getAppProcessName() {
        return context.getPackageName();
    }

    @Override
    public void setHxId(String hxId) {
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so an immediate getHxId already sees the new value.
        prefs.edit().putString("hx_id", hxId).apply();
    }

    @Override
    public String getHxId() {
        return prefs.getString("hx_id", null);
    }

    @Override
    public void setPassword(String password) {
        // Passing null here removes the key, so getPassword then returns its null default;
        // AppContext.logout relies on this through setPassword(null).
        prefs.edit().putString("hx_password", password).apply();
    }

    @Override
    public String getPassword() {
        return prefs.getString("hx_password", null);
    }

    /** Chat room owners may leave their rooms. */
    public boolean isChatroomOwnerLeaveAllowed() {
        // Defaults to true while nothing has been stored under this key.
        return prefs.getBoolean("chatroom_owner_leave", true);
    }

    public List<String> getMutedUsers() {
        return list("muted_users");
    }

    public List<String> getMutedGroups() {
        return list("muted_groups");
    }

    private List<String> list(String key) {
        String joined = prefs.getString(key, "");
        // An absent or empty entry gives an empty list rather than a list holding one empty
        // string, and "a,b" gives [a, b]. The fixed-size list from Arrays.asList is copied into an
        // ArrayList, so callers may add to or remove from it.
        return joined.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }
}
