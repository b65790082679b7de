/*
 * Backend stand-in (test code): one user account as the stand-in keeps it. A device login makes a
 * guest (isReg 0); registering sets the mobile and password. Parts keep further profile fields in
 * `extra` under the names their replies use.
 */
package com.dalvario.standin;

import com.google.gson.JsonObject;

public final class Account {
    public int id;
    public String device = "";
    public String mobile = "";
    public String password = "";
    public String nickname = "";
    public int sex = 2;
    public int isReg;
    public int userType;
    public String avatar = "";
    public final JsonObject extra = new JsonObject();

    public String jjbUid() {
        return String.valueOf(id);
    }

    public String dgqUid() {
        return String.valueOf(id);
    }

    /** The user as zgz's JjbUser reads it (UserManager keeps it under "jjbuser"). */
    public JsonObject jjbUser() {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("jjbUid", jjbUid());
        o.addProperty("userType", userType);
        o.addProperty("dgqUid", dgqUid());
        o.addProperty("isReg", isReg);
        o.addProperty("mobile", mobile);
        o.addProperty("nickname", nickname);
        return o;
    }

    /** The user as dgq's UserSession reads it ("loginInfonew"). */
    public JsonObject dgqUser(JsonObject auth) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("uid", id);
        o.addProperty("nickname", nickname);
        o.addProperty("mobile", mobile);
        o.addProperty("sex", sex);
        o.addProperty("fullAvatar", avatar);
        o.addProperty("userType", userType);
        o.addProperty("bindingTid", intExtra("bindingTid"));
        o.addProperty("company", stringExtra("company"));
        o.addProperty("myCity", stringExtra("myCity"));
        o.addProperty("Logintime", auth.get("Logintime").getAsString());
        o.addProperty("Checkcode", auth.get("Checkcode").getAsString());
        o.add("userInfo", userInfo());
        return o;
    }

    /** The userInfo block that UserSession and the profile screens read. */
    public JsonObject userInfo() {
        JsonObject rankInfo = new JsonObject();
        rankInfo.addProperty("rank", intExtra("rank"));
        rankInfo.addProperty("rankName", stringExtra("rankName"));
        JsonObject info = new JsonObject();
        info.add("rankInfo", rankInfo);
        info.addProperty("rank", intExtra("rank"));
        info.addProperty("isAdmin", intExtra("isAdmin"));
        info.addProperty("hometown", stringExtra("hometown"));
        info.addProperty("experiencePoints", intExtra("experiencePoints"));
        info.addProperty("payPoints", intExtra("payPoints"));
        info.addProperty("signature", stringExtra("signature"));
        return info;
    }

    public int intExtra(String key) {
        return extra.has(key) ? extra.get(key).getAsInt() : 0;
    }

    public String stringExtra(String key) {
        return extra.has(key) ? extra.get(key).getAsString() : "";
    }
}
