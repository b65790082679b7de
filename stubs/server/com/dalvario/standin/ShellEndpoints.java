/*
 * Backend stand-in (test code): the endpoints of the app's start and shell (splash, home config,
 * version check, deploy params, changing the bound phone) that AccountEndpoints does not answer.
 * A fresh server holds the releases, promotion switches, splash address and deploy params of
 * seed/shell.json; tests add rows.
 */
package com.dalvario.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class ShellEndpoints {

    public static void register(Backend b) {
        Store s = b.store;
        JsonObject seed = b.seed("shell", JsonObject.class);
        Store.Table releases = s.table("app_version");
        for (JsonElement e : seed.getAsJsonArray("app_version")) {
            releases.insert(e.getAsJsonObject());
        }
        Store.Table switches = s.table("switch_index");
        for (JsonElement e : seed.getAsJsonArray("switch_index")) {
            switches.insert(e.getAsJsonObject());
        }
        String homeUrl = seed.get("home_url").getAsString();
        Store.Table params = s.table("param");
        params.insert(seed.getAsJsonObject("param"));

        // The newest release when it is newer than the version the app runs, else "up to date".
        b.on("jjb", "version_management/version_upgrade", c -> {
            String version = c.param("version");
            JsonObject newest = null;
            for (JsonObject r : releases.all()) {
                if (newest == null || compare(r.get("version").getAsString(), newest.get("version").getAsString()) > 0) {
                    newest = r;
                }
            }
            if (newest == null || compare(newest.get("version").getAsString(), version) <= 0) {
                return Reply.fail(1, "已是最新版本");
            }
            JsonObject rev = newest.deepCopy();
            rev.addProperty("url", "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/" + rev.get("url").getAsString());
            return Reply.ok(rev);
        });

        // The home tab's promotion switch: the newest one that is shown, or none.
        b.on("jjb", "switch_index/index", c -> {
            List<JsonObject> shown = switches.where(r -> r.has("isShow") && r.get("isShow").getAsInt() == 1);
            return Reply.ok(shown.isEmpty() ? "" : shown.get(shown.size() - 1));
        });

        // The deploy params the server holds (DeployInfoManager; dgq or jjb by the app's package).
        b.on("dgq", "jll_param/dgqparam", c -> Reply.ok(params.all().get(0)));
        b.on("dgq", "jll_param/jjbparam", c -> Reply.ok(params.all().get(0)));

        b.on("jjb", "home/url", c -> Reply.ok("").with("url", homeUrl));

        b.on("jjb", "user/change_mobile", c -> {
            Account a = c.requireUser();
            String mobile = c.require("mobile", "请输入手机号");
            Account other = s.byMobile(mobile);
            if (other != null && other != a) return Reply.fail(1, "该手机号已绑定其他账号");
            AccountEndpoints.checkCode(s, mobile, c.param("code"));
            a.mobile = mobile;
            return Reply.ok("");
        });
    }

    /** Compares dotted versions by their numbers: "1.10" is newer than "1.9". */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
