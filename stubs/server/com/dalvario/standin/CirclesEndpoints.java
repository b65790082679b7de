/*
 * Backend stand-in (test code): the circles a user follows (getTownTalkUserList), reading one notice
 * of a circle (queryAnnouncementContent), its author changing or deleting it, and the icons offered
 * for circles (getImagesList; a fresh server offers none), and the recommended circles (RequestSender).
 * The notices are the ones CommunityEndpoints keeps ("announcements"); the detail gives the text as
 * the one text piece of the editor pieces that the notice screen reads, with its author's profile.
 */
package com.dalvario.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class CirclesEndpoints {

    public static void register(Backend b) {
        Store.Table circles = b.store.table("circles");
        Store.Table members = b.store.table("circle_members");
        Store.Table threads = b.store.table("threads");
        b.on("dgq", "jll_users_towntalk/list", c -> {
            int uid = c.requireUser().id;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject member : members.where(r -> r.get("uid").getAsInt() == uid)) {
                int tid = member.get("tid").getAsInt();
                for (JsonObject circle : circles.where(r -> r.get("tid").getAsInt() == tid)) {
                    JsonObject info = circle.deepCopy();
                    info.addProperty("threads", threads.where(r -> r.get("tid").getAsInt() == tid).size());
                    info.addProperty("isOwner", circle.has("tuid") && circle.get("tuid").getAsInt() == uid ? 1 : 0);
                    JsonObject row = new JsonObject();
                    row.addProperty("tid", tid);
                    row.addProperty("mark", 1);
                    row.add("towntalkInfo", info);
                    rows.add(row);
                }
            }
            return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 10));
        });

        // RequestSender's requests come to the host address ("/g") in the status/msg/data envelope. Their
        // fields are encrypted with the app's key, which is blank here, so they arrive empty; the one
        // request of the app there is the recommended circles (action 1008): all circles, most members
        // first, with the fields that TopicParser.parseTopicDetails reads (it leaves out those in review;
        // the colour is the app's default one, as the circles keep none).
        b.on("g", "", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject circle : circles.all()) {
                int tid = circle.get("tid").getAsInt();
                JsonObject row = circle.deepCopy();
                row.addProperty("members", members.where(r -> r.get("tid").getAsInt() == tid).size());
                row.addProperty("uid", circle.has("tuid") ? circle.get("tuid").getAsInt() : 0);
                row.addProperty("status", circle.has("postStatus") ? circle.get("postStatus").getAsInt() : 0);
                row.addProperty("icon", circle.has("fullIcon") ? circle.get("fullIcon").getAsString() : "");
                row.addProperty("color", "#ff72c1f5");
                rows.add(row);
            }
            rows.sort((x, y) -> y.get("members").getAsInt() - x.get("members").getAsInt());
            return Reply.legacy(0, "", rows);
        });

        Store.Table notices = b.store.table("announcements");
        b.on("dgq", "jll_announcement/query_content", c -> {
            JsonObject notice = notices.get(c.intParam("id", 0));
            if (notice == null) return Reply.fail(1, "公告不存在");
            JsonObject piece = new JsonObject();
            piece.addProperty("type", 0);
            piece.addProperty("inputStr", notice.get("message").getAsString());
            piece.addProperty("imagePath", "");
            JsonArray pieces = new JsonArray();
            pieces.add(piece);
            JsonObject row = notice.deepCopy();
            row.addProperty("message", pieces.toString());
            Account author = c.backend.store.account(notice.get("uid").getAsInt());
            if (author != null) {
                row.addProperty("nickname", author.nickname);
                row.addProperty("sex", author.sex);
                row.addProperty("avatar", author.avatar);
                row.addProperty("rank", author.intExtra("rank"));
            }
            return Reply.ok(row);
        });
        b.on("dgq", "jll_announcement/update", c -> {
            JsonObject notice = own(notices, c);
            if (c.params.containsKey("message")) notice.addProperty("message", c.require("message", "请输入公告内容"));
            return Reply.ok(notice);
        });
        b.on("dgq", "jll_announcement/del", c -> {
            JsonObject notice = own(notices, c);
            notices.delete(r -> r == notice);
            return Reply.ok("");
        });
        Store.Table icons = b.store.table("circle_icons");
        b.on("dgq", "jll_images/list", c -> Reply.page(icons.all(), 1, c.intParam("size", 30)));
    }

    /** The notice named by "id", which only its author may change. */
    private static JsonObject own(Store.Table notices, Call c) {
        JsonObject notice = notices.get(c.intParam("id", 0));
        if (notice == null) throw new Reply.Fail(Reply.fail(1, "公告不存在"));
        if (notice.get("uid").getAsInt() != c.requireUser().id) throw new Reply.Fail(Reply.fail(1, "只有圈主可以修改公告"));
        return notice;
    }
}
