/*
 * Backend stand-in (test code): the account endpoints that the start and the login need.
 * jjb (zhaogongzuowang.request.ApiRequest): device/guest login, SMS code, register, log in by
 * password and by SMS code, mobile check, password reset, phone binding; dgq (dgq.net.ApiRequests):
 * device registration, the user centre info and profile updates. Logging out needs no call: the app drops its session.
 */
package com.dalvario.standin;

import com.google.gson.JsonObject;

public final class AccountEndpoints {

    public static void register(Backend b) {
        Store s = b.store;

        b.on("jjb", "user/guest", c -> {
            String device = first(c, "device_id", "imei", "device_token", "device");
            Account a = s.find(x -> x.isReg == 0 && !device.isEmpty() && x.device.equals(device));
            if (a == null) {
                a = s.newAccount();
                a.device = device;
            }
            return Reply.ok(a.jjbUser()).extra("authInfo", s.newSession(a));
        });

        b.on("jjb", "user_sms_verify_log/sendsms", c -> {
            s.sendSms(c.require("mobile", "请输入手机号"));
            return Reply.ok("");
        });

        b.on("jjb", "user/mobile_is_exists", c -> Reply.ok(s.byMobile(c.require("mobile", "请输入手机号")) == null ? 0 : 1));

        b.on("jjb", "user/mobile_reg", c -> {
            String mobile = c.require("mobile", "请输入手机号");
            String password = c.require("password", "请输入密码");
            if (s.byMobile(mobile) != null) return Reply.fail(1, "该手机号已注册");
            checkCode(s, mobile, c.param("smscode"));
            Account guest = s.find(x -> x.isReg == 0 && x.jjbUid().equals(c.param("uid")));
            Account a = guest != null ? guest : s.newAccount();
            a.mobile = mobile;
            a.password = password;
            a.isReg = 1;
            return loggedIn(s, a);
        });

        b.on("jjb", "user/mobile_login", c -> {
            Account a = s.byMobile(c.require("mobile", "请输入手机号"));
            if (a == null) return Reply.fail(1, "该手机号未注册");
            if (!a.password.equals(c.param("password"))) return Reply.fail(1, "密码错误");
            return loggedIn(s, a);
        });

        b.on("jjb", "user/sms_login", c -> {
            String mobile = c.require("mobile", "请输入手机号");
            Account a = s.byMobile(mobile);
            if (a == null) return Reply.fail(1, "该手机号未注册");
            checkCode(s, mobile, c.param("smscode"));
            return loggedIn(s, a);
        });

        b.on("jjb", "user/reset_password", c -> {
            String mobile = c.require("mobile", "请输入手机号");
            String password = c.require("password", "请输入密码");
            Account a = s.byMobile(mobile);
            if (a == null) return Reply.fail(1, "该手机号未注册");
            checkCode(s, mobile, c.param("code"));
            a.password = password;
            return Reply.ok("");
        });

        b.on("jjb", "user/binding_mobile", c -> {
            Account a = c.requireUser();
            String mobile = c.require("mobile", "请输入手机号");
            Account other = s.byMobile(mobile);
            if (other != null && other != a) return Reply.fail(1, "该手机号已绑定其他账号");
            checkCode(s, mobile, c.param("smscode"));
            a.mobile = mobile;
            if (!c.param("password").isEmpty()) a.password = c.param("password");
            a.isReg = 1;
            return loggedIn(s, a);
        });

        // The device's identifiers; code 10 when the same device is already registered unchanged.
        b.on("dgq", "jll_users_device/add", c -> {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"device_token", "device_id", "imsi", "mac", "imei", "model", "brand",
                    "resolution", "os_version", "platform", "channel"}) {
                row.addProperty(key, c.param(key));
            }
            Store.Table devices = s.table("users_device");
            if (!devices.where(r -> r.get("device_id").equals(row.get("device_id"))
                    && r.get("device_token").equals(row.get("device_token")) && r.get("imei").equals(row.get("imei"))
                    && r.get("model").equals(row.get("model")) && r.get("os_version").equals(row.get("os_version"))).isEmpty()) {
                return Reply.fail(10, "设备已登记");
            }
            devices.delete(r -> r.get("device_id").equals(row.get("device_id")));
            devices.insert(row);
            return Reply.ok("");
        });

        b.on("dgq", "jll_users/get_user_center_info", c -> {
            int uid = c.intParam("uid", 0);
            Account a = uid == 0 ? c.requireUser() : s.account(uid);
            if (a == null) return Reply.fail(1, "用户不存在");
            Store.Table follow = s.table("users_follow");
            JsonObject info = a.userInfo();
            info.addProperty("followNum", follow.where(r -> r.get("uid").getAsInt() == a.id).size());
            info.addProperty("fansNum", follow.where(r -> r.get("fid").getAsInt() == a.id).size());
            info.addProperty("friendNum", follow.where(r -> r.get("uid").getAsInt() == a.id
                    && !follow.where(f -> f.get("uid").getAsInt() == r.get("fid").getAsInt()
                    && f.get("fid").getAsInt() == a.id).isEmpty()).size());
            JsonObject o = new JsonObject();
            o.addProperty("uid", a.id);
            o.addProperty("nickname", a.nickname);
            o.addProperty("sex", a.sex);
            o.addProperty("fullAvatar", a.avatar);
            o.addProperty("userType", a.userType);
            o.addProperty("company", a.stringExtra("company"));
            o.addProperty("bindingTid", a.intExtra("bindingTid"));
            o.addProperty("role", a.intExtra("role"));
            Account me = c.user();
            o.addProperty("isFollow", me == null || follow.where(r -> r.get("uid").getAsInt() == me.id
                    && r.get("fid").getAsInt() == a.id).isEmpty() ? 0 : 1);
            o.add("userInfo", info);
            return Reply.ok(o);
        });

        b.on("dgq", "jll_users/update", c -> {
            Account a = c.requireUser();
            for (String key : c.params.keySet()) {
                String v = c.param(key);
                if (key.equals("nickname")) a.nickname = v;
                else if (key.equals("avatar")) a.avatar = v;
                else if (key.equals("sex")) a.sex = c.intParam("sex", a.sex);
                else if (key.equals("signature")) a.extra.addProperty("signature", v);
            }
            return Reply.ok("");
        });
    }

    /** The reply of every login: both user records and a session for the jjb and dgq hosts. */
    static Reply loggedIn(Store s, Account a) {
        JsonObject jjbAuth = s.newSession(a);
        JsonObject dgqAuth = s.newSession(a);
        JsonObject results = new JsonObject();
        results.add("jjbResults", a.jjbUser());
        results.add("dgqResults", a.dgqUser(dgqAuth));
        return Reply.ok(results).extra("authInfo", jjbAuth).extra("jjbAuthInfo", jjbAuth).extra("dgqAuthInfo", dgqAuth);
    }

    static void checkCode(Store s, String mobile, String code) {
        if (!s.useSmsCode(mobile, code)) throw new Reply.Fail(Reply.fail(1, "验证码错误"));
    }

    private static String first(Call c, String... names) {
        for (String n : names) {
            String v = c.param(n);
            if (!v.isEmpty() && !"null".equals(v)) return v;
        }
        return "";
    }
}
