/*
 * Keeps one lazily created UserManager that holds the current JjbUser and a loggedIn flag, both
 * rebuilt by load from the "jjbuser" JSON string in PrefsManager. With no stored string, the user
 * gets guest values and loggedIn is false; otherwise loggedIn is true unless the parsed isReg is
 * 0. save stores a new string and reloads at once. logout only deletes stored keys and leaves the
 * in-memory user and flag as they are until load runs again.
 */
package com.dalvario.zhaogongzuowang.userManage.manager;

import android.text.TextUtils;

import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.zhaogongzuowang.userManage.model.JjbUser;

public class UserManager {

    private static UserManager instance;
    private static PrefsManager prefs;
    public boolean loggedIn;
    public JjbUser user;

    private UserManager() {
        prefs = PrefsManager.getInstance();
        user = new JjbUser();
        load();
    }

    public static UserManager getInstance() {
        if (instance==null) {
            instance=new UserManager();
        }
        return instance;
    }

    public void load(){
        String userStr = prefs.getString("jjbuser", null);
        if (null != prefs && !TextUtils.isEmpty(userStr)) {
            user = JsonUtils.parseJson(userStr,JjbUser.class);
            if (user.isReg == 0) loggedIn = false;
            else loggedIn = true;
        } else {
            // Guest values are written into the current user object, so a user parsed by an
            // earlier load has its fields overwritten.
            user.id = "";
            user.jjbUid = "Guest_User";
            user.userType = 0;
            user.dgqUid = "";
            user.isReg = 0;
            user.mobile = "";
            user.nickname = "";
            loggedIn = false;
        }
    }

    public void save(String userStr) {
        prefs.putString("jjbuser", userStr);
        load();
    }

    public void logout(){
        prefs.remove("jjbuserid");
        prefs.remove("jjblogintime");
        prefs.remove("jjbcheckcode");
        prefs.remove("jjbuser");
        prefs.remove("dgduserid");
        prefs.remove("dgdlogintime");
        prefs.remove("dgdcheckcode");
    }
}
