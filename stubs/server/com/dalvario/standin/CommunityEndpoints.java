/*
 * Backend stand-in (test code): the community's circles, posts and comments (dgq ApiRequests).
 * A fresh server holds the circles of seed/community.json; posts, comments, likes and who follows a
 * circle are kept from what the app sent.
 */
package com.dalvario.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class CommunityEndpoints {

    public static void register(Backend b) {
        Store.Table circles = b.store.table("circles");
        for (JsonElement e : b.seed("community", JsonObject.class).getAsJsonArray("circles")) {
            circles.insert(e.getAsJsonObject());
        }
        Store.Table threads = b.store.table("threads");
        Store.Table comments = b.store.table("thread_posts");
        Store.Table members = b.store.table("circle_members");
        Store.Table goods = b.store.table("thread_goods");
        Store.Table heats = b.store.table("towntalk_heat");

        b.on("dgq", "jll_towntalk/detail", c -> Reply.ok(circle(circles, threads, members, heats, c, c.intParam("id", 0))));
        b.on("dgq", "jll_towntalk/x_detail", c -> Reply.ok(circle(circles, threads, members, heats, c, c.intParam("id", 0))));
        b.on("dgq", "jll_users_towntalk/add", c -> {
            int uid = c.requireUser().id, tid = c.intParam("tid", 0);
            if (members.where(r -> is(r, "uid", uid) && is(r, "tid", tid)).isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("tid", tid);
                members.insert(row);
            }
            return Reply.ok("");
        });
        b.on("dgq", "jll_users_towntalk/cancel", c -> {
            int uid = c.requireUser().id, tid = c.intParam("tid", 0);
            members.delete(r -> is(r, "uid", uid) && is(r, "tid", tid));
            return Reply.ok("");
        });
        // Heating a circle: once a day for each member, counted in the circle's heatNum.
        b.on("dgq", "jll_towntalk_heat_week_data/add", c -> {
            int uid = c.requireUser().id, tid = c.intParam("tid", 0);
            if (!heats.where(r -> is(r, "uid", uid) && is(r, "tid", tid) && is(r, "day", today())).isEmpty()) {
                return Reply.fail(1, "今天已加热");
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("tid", tid);
            row.addProperty("day", today());
            heats.insert(row);
            return Reply.ok("");
        });
        b.on("dgq", "jll_users_towntalk/get_towntalk_user", c -> {
            int tid = c.intParam("tid", 0);
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject m : members.where(r -> is(r, "tid", tid))) {
                Account a = c.backend.store.account(m.get("uid").getAsInt());
                if (a != null) users.add(users(a));
            }
            return Reply.page(users, c.intParam("page", 1), c.intParam("size", 10));
        });

        // A circle's notices (written by its owner) and its most active members.
        Store.Table notices = b.store.table("announcements");
        b.on("dgq", "jll_announcement/content_list", c -> {
            int tid = c.intParam("tid", 0);
            return Reply.ok(notices.where(r -> is(r, "tid", tid)));
        });
        b.on("dgq", "jll_announcement/add", c -> {
            JsonObject row = new JsonObject();
            row.addProperty("tid", c.intParam("tid", 0));
            row.addProperty("uid", c.requireUser().id);
            row.addProperty("message", c.require("message", "请输入公告内容"));
            notices.insert(row);
            return Reply.ok(row);
        });
        b.on("dgq", "jll_towntalk_heat/list", c -> {
            int tid = c.intParam("tid", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : members.where(r -> is(r, "tid", tid))) {
                int uid = m.get("uid").getAsInt();
                Account a = c.backend.store.account(uid);
                if (a == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("tid", tid);
                row.addProperty("threadNum", threads.where(r -> is(r, "tid", tid) && is(r, "uid", uid)).size());
                row.add("users", users(a));
                rows.add(row);
            }
            rows.sort((x, y) -> y.get("threadNum").getAsInt() - x.get("threadNum").getAsInt());
            return Reply.ok(rows);
        });

        // Posts: newest first; is_new 0 and 1 list the same posts (all / newest), the hot list the liked ones.
        b.on("dgq", "jll_thread/list", c -> {
            int tid = c.intParam("tid", 0);
            List<JsonObject> rows = newestFirst(threads.where(r -> is(r, "tid", tid)));
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
        b.on("dgq", "jll_towntalk_thread_hot/towntalk_hot_list", c -> {
            int tid = c.intParam("tid", 0);
            List<JsonObject> rows = newestFirst(threads.where(r -> is(r, "tid", tid) && r.get("good").getAsInt() > 0));
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
        b.on("dgq", "jll_thread/add", c -> {
            Account user = c.requireUser();
            int tid = c.intParam("tid", 0);
            if (circles.where(r -> is(r, "tid", tid)).isEmpty()) {
                return Reply.fail(1, "圈子不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("tid", tid);
            row.addProperty("uid", user.id);
            row.addProperty("author", user.nickname);
            row.addProperty("textMessage", c.require("message", "请输入内容"));
            row.addProperty("image", c.param("image"));
            row.addProperty("city", c.param("city"));
            row.addProperty("tpid", c.intParam("tpid", 0));
            row.addProperty("adddate", System.currentTimeMillis() / 1000);
            row.addProperty("posts", 0);
            row.addProperty("good", 0);
            row.add("users", users(user));
            JsonObject circle = circles.where(r -> is(r, "tid", tid)).get(0);
            row.add("towntalkInfo", circle.deepCopy());
            threads.insert(row);
            row.addProperty("thid", row.get("id").getAsInt());
            return Reply.ok(row);
        });
        b.on("dgq", "jll_thread/detail", c -> {
            JsonObject thread = thread(threads, c.intParam("id", 0));
            if (thread == null) return Reply.fail(1, "帖子不存在");
            JsonObject head = thread.deepCopy();
            int uid = c.user() == null ? 0 : c.user().id;
            head.addProperty("goodstatus", goods.where(r -> is(r, "thid", thread.get("thid").getAsInt()) && is(r, "uid", uid)).isEmpty() ? 0 : 1);
            return Reply.ok(head);
        });
        b.on("dgq", "jll_thread_good/add", c -> {
            int uid = c.requireUser().id;
            JsonObject thread = thread(threads, c.intParam("thid", 0));
            if (thread == null) return Reply.fail(1, "帖子不存在");
            int thid = thread.get("thid").getAsInt();
            if (goods.where(r -> is(r, "thid", thid) && is(r, "uid", uid)).isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("thid", thid);
                row.addProperty("uid", uid);
                goods.insert(row);
                thread.addProperty("good", thread.get("good").getAsInt() + 1);
            }
            return Reply.ok("").extra("good", thread.get("good").getAsInt());
        });
        b.on("dgq", "jll_thread_good/list", c -> {
            int thid = c.intParam("thid", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : goods.where(r -> is(r, "thid", thid))) {
                Account a = c.backend.store.account(g.get("uid").getAsInt());
                if (a == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("uid", a.id);
                row.addProperty("thid", thid);
                row.add("users", users(a));
                rows.add(row);
            }
            return Reply.page(rows, c.intParam("page", 1), 10);
        });

        // Comments in the order they were written; a reply names the comment it answers (tpid).
        b.on("dgq", "jll_thread_post/list", c -> {
            int thid = c.intParam("thid", 0);
            List<JsonObject> rows = comments.where(r -> is(r, "thid", thid));
            return Reply.page(rows, c.intParam("page", 1), 10).extra("posts", rows.size());
        });
        // Hot comments: the three most liked ones of a post.
        b.on("dgq", "jll_thread_post/hot", c -> Reply.ok(hot(comments, c.intParam("thid", 0))));
        Store.Table commentGoods = b.store.table("thread_post_goods");
        b.on("dgq", "jll_thread_post_good/add", c -> {
            int uid = c.requireUser().id, pid = c.intParam("pid", 0);
            List<JsonObject> rows = comments.where(r -> is(r, "pid", pid));
            if (rows.isEmpty()) return Reply.fail(1, "评论不存在");
            JsonObject comment = rows.get(0);
            if (!commentGoods.where(r -> is(r, "pid", pid) && is(r, "uid", uid)).isEmpty()) {
                return Reply.fail(1, "已经赞过了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("pid", pid);
            row.addProperty("uid", uid);
            commentGoods.insert(row);
            comment.addProperty("good", comment.get("good").getAsInt() + 1);
            return Reply.ok(hot(comments, comment.get("thid").getAsInt())).extra("goodNum", comment.get("good").getAsInt());
        });
        b.on("dgq", "jll_thread_post/add", c -> {
            Account user = c.requireUser();
            JsonObject thread = thread(threads, c.intParam("thid", 0));
            if (thread == null) return Reply.fail(1, "帖子不存在");
            int thid = thread.get("thid").getAsInt();
            JsonObject row = new JsonObject();
            row.addProperty("thid", thid);
            row.addProperty("tid", thread.get("tid").getAsInt());
            row.addProperty("uid", user.id);
            row.addProperty("author", user.nickname);
            row.addProperty("message", c.require("message", "请输入评论内容"));
            row.addProperty("tpid", c.intParam("tpid", 0));
            row.addProperty("markPost", c.intParam("mark_post", 0));
            row.addProperty("good", 0);
            row.addProperty("adddate", System.currentTimeMillis() / 1000);
            row.addProperty("sort", comments.where(r -> is(r, "thid", thid)).size() + 2);
            row.add("users", users(user));
            comments.insert(row);
            row.addProperty("pid", row.get("id").getAsInt());
            thread.addProperty("posts", thread.get("posts").getAsInt() + 1);
            return Reply.ok(row);
        });
    }

    private static boolean is(JsonObject row, String key, int value) {
        return row.has(key) && row.get(key).getAsInt() == value;
    }

    private static List<JsonObject> hot(Store.Table comments, int thid) {
        List<JsonObject> rows = comments.where(r -> is(r, "thid", thid) && r.get("good").getAsInt() > 0);
        rows.sort((x, y) -> y.get("good").getAsInt() - x.get("good").getAsInt());
        return rows.size() > 3 ? rows.subList(0, 3) : rows;
    }

    private static JsonObject thread(Store.Table threads, int thid) {
        List<JsonObject> rows = threads.where(r -> is(r, "thid", thid));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>(rows);
        list.sort((a, b) -> b.get("thid").getAsInt() - a.get("thid").getAsInt());
        return list;
    }

    private static int today() {
        return (int) (System.currentTimeMillis() / 86400000L);
    }

    private static JsonObject circle(Store.Table circles, Store.Table threads, Store.Table members, Store.Table heats, Call c, int tid) {
        List<JsonObject> rows = circles.where(r -> is(r, "tid", tid));
        if (rows.isEmpty()) throw new Reply.Fail(Reply.fail(1, "圈子不存在"));
        JsonObject circle = rows.get(0).deepCopy();
        int uid = c.user() == null ? 0 : c.user().id;
        circle.addProperty("threads", threads.where(r -> is(r, "tid", tid)).size());
        circle.addProperty("members", members.where(r -> is(r, "tid", tid)).size());
        circle.addProperty("mark", members.where(r -> is(r, "tid", tid) && is(r, "uid", uid)).isEmpty() ? 0 : 1);
        circle.addProperty("heatNum", heats.where(r -> is(r, "tid", tid)).size());
        circle.addProperty("isTodayHeat", heats.where(r -> is(r, "tid", tid) && is(r, "uid", uid) && is(r, "day", today())).isEmpty() ? 0 : 1);
        return circle;
    }

    private static JsonObject users(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", a.id);
        u.addProperty("nickname", a.nickname);
        u.addProperty("sex", 0);
        return u;
    }
}
