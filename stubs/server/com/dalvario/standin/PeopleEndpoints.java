/*
 * Backend stand-in (test code): the community's people endpoints (dgq ApiRequests): daily sign-in
 * with its rankings and likes, following people (users_follow rows {uid: follower, fid: followed}) and finding
 * those who follow me,
 * replies to me (the comments on my posts in CommunityEndpoints' tables, read and deleted marks kept
 * in sys_post_read), likes given to a user's center (users_center_good {uid: liker, fid: liked}). All is kept from what the app sent; a sign-in earns one coin.
 */
package com.dalvario.standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class PeopleEndpoints {

    public static void register(Backend b) {
        Store.Table signs = b.store.table("sign_detail");
        Store.Table signGoods = b.store.table("sign_good");
        registerFollows(b);
        registerReplies(b);
        registerCenterLikes(b);

        b.on("dgq", "jll_new_sign_total/total", c -> Reply.ok(signTotal(signs, signGoods, c.requireUser())));
        b.on("dgq", "jll_new_sign_detail/list", c -> {
            int uid = c.requireUser().id;
            String month = today().substring(0, 7);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : signs.where(r -> is(r, "uid", uid) && r.get("date").getAsString().startsWith(month))) {
                JsonObject row = new JsonObject();
                row.addProperty("date", s.get("date").getAsString());
                rows.add(row);
            }
            return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 31));
        });
        b.on("dgq", "jll_new_sign_detail/add", c -> {
            Account user = c.requireUser();
            String today = today();
            if (!signs.where(r -> is(r, "uid", user.id) && today.equals(r.get("date").getAsString())).isEmpty()) {
                return Reply.fail(1, "今天已经签到过了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", user.id);
            row.addProperty("date", today);
            signs.insert(row);
            return Reply.ok(signTotal(signs, signGoods, user));
        });
        // type 2: all-time ranking by sign-ins, type 3: this month's; extraInfo.myTop is the caller's row.
        b.on("dgq", "jll_new_sign_total/list", c -> {
            Account user = c.requireUser();
            String key = c.intParam("type", 2) == 3 ? "currentMonthSign" : "totalSign";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : signs.all()) {
                int uid = s.get("uid").getAsInt();
                if (rows.stream().noneMatch(r -> is(r, "uid", uid)) && c.backend.store.account(uid) != null) {
                    rows.add(signTotal(signs, signGoods, c.backend.store.account(uid)));
                }
            }
            rows.removeIf(r -> r.get(key).getAsInt() == 0);
            rows.sort(Comparator.comparingInt((JsonObject r) -> -r.get(key).getAsInt()));
            JsonObject mine = signTotal(signs, signGoods, user);
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).addProperty("top", i + 1);
                if (is(rows.get(i), "uid", user.id)) mine.addProperty("top", i + 1);
            }
            return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 10)).extra("myTop", mine);
        });
        b.on("dgq", "jll_new_sign_good/add", c -> {
            Account user = c.requireUser();
            int uid = c.intParam("uid", 0);
            if (c.backend.store.account(uid) == null) return Reply.fail(1, "用户不存在");
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("from", user.id);
            row.addProperty("type", c.intParam("type", 2));
            signGoods.insert(row);
            return Reply.ok("");
        });
    }

    static void registerFollows(Backend b) {
        Store.Table follows = b.store.table("users_follow");
        b.on("dgq", "jll_users_follow/add", c -> {
            int uid = c.requireUser().id, fid = c.intParam("fid", 0);
            if (c.backend.store.account(fid) == null) return Reply.fail(1, "用户不存在");
            if (fid == uid) return Reply.fail(1, "不能关注自己");
            if (follows.where(r -> is(r, "uid", uid) && is(r, "fid", fid)).isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("fid", fid);
                follows.insert(row);
            }
            return Reply.ok("");
        });
        b.on("dgq", "jll_users_follow/cancel", c -> {
            int uid = c.requireUser().id, fid = c.intParam("fid", 0);
            follows.delete(r -> is(r, "uid", uid) && is(r, "fid", fid));
            return Reply.ok("");
        });
        // Friends to find: the people who follow me, each with whether I follow them back.
        b.on("dgq", "jll_users_follow/find_friend", c -> {
            int me = c.requireUser().id;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : follows.where(r -> is(r, "fid", me))) {
                Account a = c.backend.store.account(f.get("uid").getAsInt());
                if (a == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("fid", a.id);
                row.addProperty("uid", a.id);
                row.addProperty("nickname", a.nickname);
                row.addProperty("avatar", a.avatar);
                row.addProperty("sex", a.sex);
                row.addProperty("rank", a.intExtra("rank"));
                row.addProperty("signature", a.stringExtra("signature"));
                row.addProperty("isFollow", follows.where(r -> is(r, "uid", me) && is(r, "fid", a.id)).isEmpty() ? 0 : 1);
                rows.add(row);
            }
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
    }

    /** Replies to me: comments by others on my posts, newest first, as AboutMine rows (id = comment id). */
    static void registerReplies(Backend b) {
        Store.Table threads = b.store.table("threads");
        Store.Table comments = b.store.table("thread_posts");
        Store.Table marks = b.store.table("sys_post_read");
        b.on("dgq", "jll_sys_post/list", c -> {
            int me = c.requireUser().id;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject post : comments.all()) {
                int id = post.get("id").getAsInt();
                List<JsonObject> thread = threads.where(t -> post.has("thid") && is(t, "thid", post.get("thid").getAsInt()));
                if (thread.isEmpty() || !is(thread.get(0), "uid", me) || is(post, "uid", me)) continue;
                List<JsonObject> mark = marks.where(m -> is(m, "uid", me) && is(m, "pid", id));
                if (!mark.isEmpty() && is(mark.get(0), "deleted", 1)) continue;
                Account from = c.backend.store.account(post.get("uid").getAsInt());
                JsonObject users = new JsonObject();
                users.addProperty("uid", from == null ? 0 : from.id);
                users.addProperty("sex", from == null ? 0 : from.sex);
                users.addProperty("nickname", from == null ? "" : from.nickname);
                users.addProperty("fullAvatar", from == null ? "" : from.avatar);
                JsonObject t = thread.get(0);
                JsonObject info = new JsonObject();
                info.addProperty("tid", t.has("tid") ? t.get("tid").getAsInt() : 0);
                info.addProperty("thid", t.get("thid").getAsInt());
                info.addProperty("uid", me);
                info.addProperty("image", t.has("image") ? t.get("image").getAsString() : "");
                info.addProperty("message", t.has("textMessage") ? t.get("textMessage").getAsString() : "");
                info.addProperty("nickName", c.requireUser().nickname);
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("sysMid", String.valueOf(id));
                row.addProperty("read", mark.isEmpty() ? 0 : 1);
                row.addProperty("time", String.valueOf(post.has("adddate") ? post.get("adddate").getAsLong() : 0));
                row.addProperty("actionContent", post.get("message").getAsString());
                row.addProperty("actionSort", 1);
                row.add("users", users);
                row.add("threadInfo", info);
                rows.add(0, row);
            }
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
        b.on("dgq", "jll_sys_post/read_comment", c -> mark(marks, c.requireUser().id, c.intParam("id", 0), 0));
        b.on("dgq", "jll_sys_post/del_comment", c -> mark(marks, c.requireUser().id, c.intParam("id", 0), 1));
    }

    /** Likes of a user's center: given by me and received, newest first, keyed by the other user's uid. */
    static void registerCenterLikes(Backend b) {
        Store.Table likes = b.store.table("users_center_good");
        b.on("dgq", "jll_users_center_good/add", c -> {
            int me = c.requireUser().id, fid = c.intParam("fid", 0);
            if (c.backend.store.account(fid) == null) return Reply.fail(1, "用户不存在");
            JsonObject row = new JsonObject();
            row.addProperty("uid", me);
            row.addProperty("fid", fid);
            row.addProperty("addTime", String.valueOf(System.currentTimeMillis() / 1000));
            likes.insert(row);
            return Reply.ok("");
        });
        b.on("dgq", "jll_users_center_good/uc_good_list_to_me", c -> centerLikes(c, likes.where(r -> is(r, "fid", c.requireUser().id)), "uid"));
        b.on("dgq", "jll_users_center_good/uc_good_list_by_me", c -> centerLikes(c, likes.where(r -> is(r, "uid", c.requireUser().id)), "fid"));
    }

    private static Reply centerLikes(Call c, List<JsonObject> likes, String other) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject like : likes) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", like.get(other).getAsInt());
            row.add("uidInfo", uidInfo(c.backend.store.account(like.get("uid").getAsInt())));
            row.add("fidInfo", uidInfo(c.backend.store.account(like.get("fid").getAsInt())));
            row.addProperty("addTime", like.get("addTime").getAsString());
            rows.add(0, row);
        }
        return Reply.page(rows, c.intParam("page", 1), 10);
    }

    private static JsonObject uidInfo(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.id);
        o.addProperty("nickname", a.nickname);
        o.addProperty("fullAvatar", a.avatar);
        o.addProperty("sex", a.sex);
        o.addProperty("rank", a.intExtra("rank"));
        o.addProperty("signature", a.stringExtra("signature"));
        return o;
    }

    private static Reply mark(Store.Table marks, int uid, int pid, int deleted) {
        marks.delete(m -> is(m, "uid", uid) && is(m, "pid", pid));
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("pid", pid);
        row.addProperty("deleted", deleted);
        marks.insert(row);
        return Reply.ok("");
    }

    static JsonObject signTotal(Store.Table signs, Store.Table goods, Account a) {
        String today = today();
        List<JsonObject> mine = signs.where(r -> is(r, "uid", a.id));
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.id);
        o.addProperty("nickname", a.nickname);
        o.addProperty("avatar", a.avatar);
        o.addProperty("totalSign", mine.size());
        o.addProperty("currentMonthSign", mine.stream().filter(r -> r.get("date").getAsString().startsWith(today.substring(0, 7))).count());
        o.addProperty("totalGood", goods.where(r -> is(r, "uid", a.id)).size());
        o.addProperty("todayIsSign", mine.stream().anyMatch(r -> today.equals(r.get("date").getAsString())) ? 1 : 0);
        o.addProperty("top", 0);
        o.addProperty("money", String.valueOf(mine.size()));
        return o;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static boolean is(JsonObject row, String key, int value) {
        return row.has(key) && row.get(key).getAsInt() == value;
    }
}
