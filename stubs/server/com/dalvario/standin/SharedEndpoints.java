/*
 * Backend stand-in (test code): the share menu that the app's share sheets load (widget.share.ShareDialog
 * through ShareItemLoader, the invitation page through Hongbao SharePresenter). A fresh server holds
 * the default menu of seed/share_menu.json (group 0); rows added for a group replace it for that group.
 * Also the red packets (红包) of the invitation module: a user's balance is the sum of the rewards in
 * table share_money_detail (group 1 invitation rewards {uid, mobile, total1, total2, total2tips,
 * createTime}, group 2 system rewards {uid, money, typeCn, createTime}) less the exchanges to phone
 * credit that have not failed (table share_money_exchange {uid, mobile, money, status, createTime});
 * the exchange amounts and the rules pages come from the seed.
 */
package com.dalvario.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SharedEndpoints {

    public static void register(Backend b) {
        Store.Table menu = b.store.table("share_menu");
        for (JsonElement e : b.seed("share_menu", JsonObject.class).getAsJsonArray("share_menu")) {
            menu.insert(e.getAsJsonObject());
        }
        // The items of the requested group, or the default group's when it has none; relative
        // addresses are made absolute on this server.
        b.on("jjb", "share_menu/list1", c -> {
            int group = c.intParam("group", 0);
            List<JsonObject> rows = menu.where(r -> r.get("group").getAsInt() == group);
            if (rows.isEmpty()) {
                rows = menu.where(r -> r.get("group").getAsInt() == 0);
            }
            String host = "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/";
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject row : rows) {
                JsonObject item = row.deepCopy();
                item.addProperty("shareUrl", host + row.get("shareUrl").getAsString());
                item.addProperty("picture", host + row.get("picture").getAsString());
                items.add(item);
            }
            return Reply.ok(items);
        });

        JsonObject seed = b.seed("share_menu", JsonObject.class);
        Store.Table details = b.store.table("share_money_detail");
        Store.Table exchanges = b.store.table("share_money_exchange");
        b.on("jjb", "share_money_total/total", c -> Reply.ok(moneyTotal(seed, details, exchanges, c.requireUser().id)));
        b.on("jjb", "share_money_exchange/add", c -> {
            int uid = c.requireUser().id;
            String mobile = c.require("mobile", "请输入手机号");
            float money = Float.parseFloat(c.require("money", "请选择兑换金额"));
            if (balance(details, exchanges, uid) < money) {
                return Reply.fail(1, "红包余额不足");
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("mobile", mobile);
            row.addProperty("money", String.valueOf(money));
            row.addProperty("status", 0);
            row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            exchanges.insert(row);
            return Reply.ok(moneyTotal(seed, details, exchanges, uid));
        });
        b.on("jjb", "share_money_exchange/list", c -> {
            int uid = c.requireUser().id;
            return Reply.ok(exchanges.where(r -> r.get("uid").getAsInt() == uid));
        });
        b.on("jjb", "share_money_detail/list1", c -> {
            int uid = c.requireUser().id;
            int group = c.intParam("group", 1);
            return Reply.ok(details.where(r -> r.get("uid").getAsInt() == uid && r.get("group").getAsInt() == group));
        });
        b.on("jjb", "share_single_page/detail", c -> {
            int id = c.intParam("id", 0);
            for (JsonElement page : seed.getAsJsonArray("share_single_page")) {
                if (page.getAsJsonObject().get("id").getAsInt() == id) {
                    return Reply.ok(page);
                }
            }
            return Reply.fail(1, "页面不存在");
        });
    }

    private static float balance(Store.Table details, Store.Table exchanges, int uid) {
        float total = 0;
        for (JsonObject r : details.where(r -> r.get("uid").getAsInt() == uid)) {
            String money = r.get("group").getAsInt() == 1 ? "total1" : "money";
            total += r.has(money) ? r.get(money).getAsFloat() : 0;
            if (r.get("group").getAsInt() == 1 && r.has("total2")) {
                total += r.get("total2").getAsFloat();
            }
        }
        for (JsonObject e : exchanges.where(r -> r.get("uid").getAsInt() == uid && r.get("status").getAsInt() != 2)) {
            total -= e.get("money").getAsFloat();
        }
        return total;
    }

    /** {total, exchangeList [{money, exchange: how many exchanges of that amount, isSelected 0}]} */
    private static JsonObject moneyTotal(JsonObject seed, Store.Table details, Store.Table exchanges, int uid) {
        JsonObject total = new JsonObject();
        total.addProperty("total", String.valueOf(balance(details, exchanges, uid)));
        com.google.gson.JsonArray fees = new com.google.gson.JsonArray();
        for (JsonElement e : seed.getAsJsonArray("share_money_fee")) {
            JsonObject fee = e.getAsJsonObject().deepCopy();
            float money = fee.get("money").getAsFloat();
            fee.addProperty("exchange", exchanges.where(r -> r.get("money").getAsFloat() == money).size());
            fee.addProperty("isSelected", 0);
            fees.add(fee);
        }
        total.add("exchangeList", fees);
        return total;
    }
}
