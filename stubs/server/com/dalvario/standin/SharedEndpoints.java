/*
 * Backend stand-in (test code): the share menu that the app's share sheets load (widget.share.ShareDialog
 * through ShareItemLoader, the invitation page through Hongbao SharePresenter). A fresh server holds
 * the default menu of seed/share_menu.json (group 0); rows added for a group replace it for that group.
 */
package com.dalvario.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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
    }
}
