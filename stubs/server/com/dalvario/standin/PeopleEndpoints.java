/*
 * Backend stand-in (test code): the community's people endpoints (dgq ApiRequests): daily sign-in
 * with its rankings and likes, following people (users_follow rows {uid: follower, fid: followed}),
 * those who follow me, the accounts among my phone's contacts (by mobile) and the friend /
 * following / fan lists, replies to me (the comments on my posts in CommunityEndpoints' tables,
 * read and deleted marks kept in sys_post_read), likes given to a user's center
 * (users_center_good {uid: liker, fid: liked}), system messages (system_notification rows), the
 * community help (seed dgq_help), photo walls and medals (seed medals), tasks and their coin
 * rewards (seed tasks) and the photo contest (seed facescore). All is kept from what the app
 * sent; a sign-in earns one coin.
 */
package com.dalvario.standin;

import com.google.gson.JsonArray;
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
        registerFriendLists(b);
        registerSystemMessages(b);
        registerProfile(b);
        registerTasks(b);
        registerFaceScore(b);
        registerHelp(b);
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
                if (a != null) rows.add(friendRow(follows, me, a));
            }
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
        // Friends among the phone's contacts: the accounts of the mobiles sent, all in one reply.
        b.on("dgq", "jll_users_follow/find_contacts", c -> {
            int me = c.requireUser().id;
            List<JsonObject> rows = new ArrayList<>();
            for (com.google.gson.JsonElement mobile : c.backend.gson.fromJson(c.param("mobiles"), JsonArray.class)) {
                Account a = c.backend.store.byMobile(mobile.getAsString());
                if (a != null) rows.add(friendRow(follows, me, a));
            }
            return Reply.ok(rows).endMark(1);
        });
    }

    /** A person to find, keyed by fid (his uid), with whether I follow him. */
    private static JsonObject friendRow(Store.Table follows, int me, Account a) {
        JsonObject row = new JsonObject();
        row.addProperty("fid", a.id);
        row.addProperty("uid", a.id);
        row.addProperty("nickname", a.nickname);
        row.addProperty("avatar", a.avatar);
        row.addProperty("sex", a.sex);
        row.addProperty("rank", a.intExtra("rank"));
        row.addProperty("signature", a.stringExtra("signature"));
        row.addProperty("isFollow", follows.where(r -> is(r, "uid", me) && is(r, "fid", a.id)).isEmpty() ? 0 : 1);
        return row;
    }

    /** My friends (mutual follows), the people I follow and my fans; extraInfo counts all three. */
    static void registerFriendLists(Backend b) {
        Store.Table follows = b.store.table("users_follow");
        String[] paths = {"jll_users_follow/dgq_friend", "jll_users_follow/follow", "jll_users_follow/fans"};
        for (int kind = 0; kind < 3; kind++) {
            int k = kind;
            b.on("dgq", paths[k], c -> {
                int me = c.requireUser().id;
                List<List<Integer>> lists = friendLists(follows, me);
                List<JsonObject> rows = new ArrayList<>();
                for (int uid : lists.get(k)) {
                    Account a = c.backend.store.account(uid);
                    if (a == null) continue;
                    JsonObject row = uidInfo(a);
                    int followed = lists.get(1).contains(uid) ? 1 : 0;
                    row.addProperty("isFollow", followed);
                    row.addProperty("status", followed * 2);
                    rows.add(row);
                }
                JsonObject counts = new JsonObject();
                counts.addProperty("friends", lists.get(0).size());
                counts.addProperty("follow", lists.get(1).size());
                counts.addProperty("fans", lists.get(2).size());
                return Reply.page(rows, c.intParam("page", 1), 10).extra(counts);
            });
        }
    }

    /** [friends, following, fans] of a user, newest follow first. */
    static List<List<Integer>> friendLists(Store.Table follows, int me) {
        List<Integer> following = new ArrayList<>(), fans = new ArrayList<>(), friends = new ArrayList<>();
        for (JsonObject r : follows.all()) {
            if (is(r, "uid", me)) following.add(0, r.get("fid").getAsInt());
            if (is(r, "fid", me)) fans.add(0, r.get("uid").getAsInt());
        }
        for (int uid : following) if (fans.contains(uid)) friends.add(uid);
        List<List<Integer>> all = new ArrayList<>();
        all.add(friends);
        all.add(following);
        all.add(fans);
        return all;
    }

    /** System messages: rows of system_notification for the user (uid 0: everyone), newest first; snid = row id. */
    static void registerSystemMessages(Backend b) {
        Store.Table notes = b.store.table("system_notification");
        b.on("dgq", "jll_system_notification/list", c -> {
            int me = c.requireUser().id;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : notes.where(r -> is(r, "uid", 0) || is(r, "uid", me))) {
                JsonObject row = n.deepCopy();
                row.addProperty("snid", n.get("id").getAsInt());
                rows.add(0, row);
            }
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
    }

    /** A user's photo wall (users_photo {uid, photo}) and medals (the seeded catalogue, users_medal {uid, medalId} earned). */
    static void registerProfile(Backend b) {
        Store.Table photos = b.store.table("users_photo");
        Store.Table earned = b.store.table("users_medal");
        JsonArray medals = b.seed("medals", JsonArray.class);
        b.on("dgq", "jll_users_photo/list", c -> {
            int uid = c.intParam("uid", 0) == 0 ? c.requireUser().id : c.intParam("uid", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : photos.where(r -> is(r, "uid", uid))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", p.get("id").getAsInt());
                row.addProperty("type", 1);
                row.addProperty("fullPhotoMin", p.get("photo").getAsString());
                rows.add(row);
            }
            return Reply.ok(rows);
        });
        b.on("dgq", "jll_medal/medal_list", c -> {
            int uid = c.intParam("uid", 0) == 0 ? c.requireUser().id : c.intParam("uid", 0);
            JsonArray got = new JsonArray(), notGot = new JsonArray();
            for (int i = 0; i < medals.size(); i++) {
                JsonObject medal = medals.get(i).getAsJsonObject().deepCopy();
                boolean has = !earned.where(r -> is(r, "uid", uid) && is(r, "medalId", medal.get("medalId").getAsInt())).isEmpty();
                medal.addProperty("isGet", has ? 1 : 0);
                (has ? got : notGot).add(medal);
            }
            JsonObject results = new JsonObject();
            results.add("get", got);
            results.add("notGet", notGot);
            return Reply.ok(results);
        });
    }

    /**
     * Tasks (the seeded catalogue by group; a task with a "list" is in that list (money_log) alone,
     * the rest in task_list) and their rewards: a task is done when the user's state shows it
     * (signature, mobile, a photo, a contest grade or selfie, today's sign-in, a post in his bound
     * company's circle, someone he follows, a nickname, a bound company, level 4); each done task
     * earns one money_log row {uid, task_id, point, day, claimed} (a daily task once a day), claimed
     * into payPoints. A done task's show_button is empty, which hides it.
     */
    static void registerTasks(Backend b) {
        JsonObject tasks = b.seed("tasks", JsonObject.class);
        Store.Table log = b.store.table("money_log");
        b.on("dgq", "jll_money_log/task_list", c -> {
            Account user = c.requireUser();
            JsonObject results = new JsonObject();
            for (String group : tasks.keySet()) {
                JsonArray rows = new JsonArray();
                for (com.google.gson.JsonElement e : tasks.getAsJsonArray(group)) {
                    JsonObject t = e.getAsJsonObject(), row = new JsonObject();
                    if (t.has("list")) continue; // served by its list alone: 赚工钱 opens none of them
                    row.addProperty("id", t.get("task_id").getAsInt());
                    row.addProperty("name", t.get("task_name").getAsString());
                    row.addProperty("title", "+" + t.get("point").getAsInt() + "工钱");
                    row.addProperty("desc", t.get("desc").getAsString());
                    row.addProperty("icon", "");
                    row.addProperty("status", taskDone(c.backend, user, t) ? 1 : 0);
                    rows.add(row);
                }
                results.add(group, rows);
            }
            return Reply.ok(results);
        });
        b.on("dgq", "jll_money_log/money_log", c -> {
            Account user = c.requireUser();
            JsonObject catalogue = new JsonObject();
            for (String group : tasks.keySet()) {
                JsonArray rows = new JsonArray();
                for (com.google.gson.JsonElement e : tasks.getAsJsonArray(group)) {
                    JsonObject t = e.getAsJsonObject(), row = new JsonObject();
                    String day = group.equals("每日任务") ? today() : "";
                    boolean done = taskDone(c.backend, user, t);
                    if (done && log.where(r -> is(r, "uid", user.id)
                            && is(r, "task_id", t.get("task_id").getAsInt()) && day.equals(r.get("day").getAsString())).isEmpty()) {
                        JsonObject reward = new JsonObject();
                        reward.addProperty("uid", user.id);
                        reward.addProperty("task_id", t.get("task_id").getAsInt());
                        reward.addProperty("task_name", t.get("task_name").getAsString());
                        reward.addProperty("point", t.get("point").getAsInt());
                        reward.addProperty("day", day);
                        reward.addProperty("claimed", 0);
                        log.insert(reward);
                    }
                    if (!t.has("list")) continue; // 赚工钱's: its reward is claimed here, its 去完成 opens nothing here
                    for (String key : new String[] {"task_id", "task_name", "point", "desc"}) row.add(key, t.get(key));
                    row.addProperty("icon", "");
                    row.addProperty("tag", "");
                    row.addProperty("show_button", done ? "" : "去完成");
                    row.addProperty("binding", "");
                    rows.add(row);
                }
                catalogue.add(group, rows);
            }
            JsonArray get = new JsonArray();
            for (JsonObject r : log.where(r -> is(r, "uid", user.id) && is(r, "claimed", 0))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", r.get("id").getAsInt());
                row.addProperty("icon", "");
                row.addProperty("point", r.get("point").getAsInt());
                row.addProperty("task_name", r.get("task_name").getAsString());
                get.add(row);
            }
            JsonObject results = new JsonObject();
            results.add("get", get);
            results.add("task", catalogue);
            return Reply.ok(results);
        });
        b.on("dgq", "jll_money_log/get_money", c -> {
            Account user = c.requireUser();
            int id = c.intParam("id", 0);
            List<JsonObject> rows = log.where(r -> is(r, "id", id) && is(r, "uid", user.id) && is(r, "claimed", 0));
            if (rows.isEmpty()) return Reply.fail(1, "奖励已领取");
            rows.get(0).addProperty("claimed", 1);
            user.extra.addProperty("payPoints", user.intExtra("payPoints") + rows.get(0).get("point").getAsInt());
            return Reply.ok("");
        });
    }

    static boolean taskDone(Backend b, Account user, JsonObject task) {
        switch (task.get("check").getAsString()) {
            case "signature": return !user.stringExtra("signature").isEmpty();
            case "mobile": return user.mobile != null && !user.mobile.isEmpty();
            case "photo": return !b.store.table("users_photo").where(r -> is(r, "uid", user.id)).isEmpty();
            case "grade": return !b.store.table("face_score_log").where(r -> is(r, "uid", user.id)).isEmpty();
            case "selfie": return !b.store.table("face_score").where(r -> is(r, "uid", user.id)).isEmpty();
            case "post": return user.intExtra("bindingTid") != 0 && !b.store.table("threads").where(r -> is(r, "uid", user.id) && is(r, "tid", user.intExtra("bindingTid"))).isEmpty();
            case "follow": return !b.store.table("users_follow").where(r -> is(r, "uid", user.id)).isEmpty();
            case "nickname": return !user.nickname.isEmpty();
            case "company": return user.intExtra("bindingTid") != 0;
            case "rank": return user.intExtra("rank") >= 4;
            case "sign": return !b.store.table("sign_detail").where(r -> is(r, "uid", user.id) && today().equals(r.get("date").getAsString())).isEmpty();
            default: return false;
        }
    }

    /**
     * The photo contest: themes by sex (seed facescore), entries face_score {fsid, uid, image, city}
     * (thid = entry id, one a user and theme), grades face_score_log {thid, uid, score} (one a rater),
     * shares face_score_share {thid, uid}. An entry's score is the mean grade, its rank its place by
     * score in the theme.
     */
    static void registerFaceScore(Backend b) {
        JsonArray themes = b.seed("facescore", JsonArray.class);
        Store.Table entries = b.store.table("face_score");
        Store.Table grades = b.store.table("face_score_log");
        Store.Table shares = b.store.table("face_score_share");
        for (int sex = 0; sex < 2; sex++) {
            int s = sex;
            b.on("dgq", sex == 0 ? "jll_face_score_order/women_list" : "jll_face_score_order/man_list", c -> {
                List<JsonObject> rows = new ArrayList<>();
                for (int i = 0; i < themes.size(); i++) {
                    if (is(themes.get(i).getAsJsonObject(), "sex", s)) rows.add(0, themes.get(i).getAsJsonObject());
                }
                return Reply.ok(rows);
            });
        }
        b.on("dgq", "jll_face_score/facescore_list", c -> Reply.page(ranked(c, entries, grades, "top"), c.intParam("page", 1), 20));
        b.on("dgq", "jll_face_score/goddess", c -> Reply.ok(ranked(c, entries, grades, "top")));
        b.on("dgq", "jll_face_score/beautiful", c -> Reply.ok(ranked(c, entries, grades, "beautifulTop")));
        b.on("dgq", "jll_face_score_honey/honey", c -> {
            List<JsonObject> rows = ranked(c, entries, grades, "top");
            rows.sort(Comparator.comparingInt((JsonObject r) -> -shares.where(x -> is(x, "thid", r.get("thid").getAsInt())).size()));
            return Reply.ok(rows);
        });
        b.on("dgq", "jll_face_score/myfacescore", c -> {
            int me = c.requireUser().id;
            for (JsonObject e : ranked(c, entries, grades, "top")) if (is(e, "uid", me)) return Reply.ok(e);
            return Reply.ok("");
        });
        b.on("dgq", "jll_face_score/search_user", c -> {
            String name = c.param("nickname");
            for (JsonObject e : ranked(c, entries, grades, "top")) {
                if (e.getAsJsonObject("users").get("nickname").getAsString().equals(name)) return Reply.ok(e);
            }
            return Reply.ok("");
        });
        b.on("dgq", "jll_face_score/facescore_row", c -> {
            JsonObject entry = entries.get(c.intParam("thid", 0));
            if (entry == null) return Reply.fail(1, "照片不存在");
            for (JsonObject e : ranked(c, entries, grades, "top", entry.get("fsid").getAsInt())) {
                if (is(e, "thid", entry.get("id").getAsInt())) return Reply.ok(e);
            }
            return Reply.fail(1, "照片不存在");
        });
        b.on("dgq", "jll_face_score/add", c -> {
            Account user = c.requireUser();
            int fsid = c.intParam("fsid", 0);
            String image = c.require("image", "请上传照片");
            List<JsonObject> mine = entries.where(r -> is(r, "uid", user.id) && is(r, "fsid", fsid));
            JsonObject entry = mine.isEmpty() ? new JsonObject() : mine.get(0);
            entry.addProperty("fsid", fsid);
            entry.addProperty("uid", user.id);
            entry.addProperty("image", image);
            entry.addProperty("city", c.param("city"));
            if (mine.isEmpty()) entries.insert(entry);
            for (JsonObject e : ranked(c, entries, grades, "top")) if (is(e, "uid", user.id)) return Reply.ok(e);
            return Reply.ok("");
        });
        b.on("dgq", "jll_face_score_log/grade", c -> {
            Account user = c.requireUser();
            int thid = c.intParam("thid", 0);
            JsonObject entry = entries.get(thid);
            if (entry == null) return Reply.fail(1, "照片不存在");
            if (is(entry, "uid", user.id)) return Reply.fail(-1, "不能给自己打分");
            if (!grades.where(r -> is(r, "thid", thid) && is(r, "uid", user.id)).isEmpty()) return Reply.fail(-1, "你已经给TA评过分了");
            JsonObject grade = new JsonObject();
            grade.addProperty("thid", thid);
            grade.addProperty("uid", user.id);
            grade.addProperty("score", c.intParam("score", 0));
            grades.insert(grade);
            return Reply.ok("");
        });
        b.on("dgq", "jll_face_score_log/supporters", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : grades.where(r -> is(r, "thid", c.intParam("thid", 0)))) {
                Account a = c.backend.store.account(g.get("uid").getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("uid", a.id);
                row.addProperty("nickname", a.nickname);
                row.addProperty("fullAvatar", a.avatar);
                row.addProperty("sex", a.sex);
                row.addProperty("score", String.valueOf(g.get("score").getAsInt()));
                rows.add(0, row);
            }
            return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 20));
        });
        b.on("dgq", "jll_face_score/share", c -> {
            JsonObject share = new JsonObject();
            share.addProperty("thid", c.intParam("thid", 0));
            share.addProperty("uid", c.requireUser().id);
            shares.insert(share);
            return Reply.ok("");
        });
    }

    private static List<JsonObject> ranked(Call c, Store.Table entries, Store.Table grades, String order) {
        return ranked(c, entries, grades, order, c.intParam("fsid", 0));
    }

    /** The entries of a theme as the app reads them, best first by score ("top") or by raters ("beautifulTop"). */
    private static List<JsonObject> ranked(Call c, Store.Table entries, Store.Table grades, String order, int fsid) {
        Account me = c.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : entries.where(r -> is(r, "fsid", fsid))) {
            int thid = e.get("id").getAsInt();
            List<JsonObject> given = grades.where(r -> is(r, "thid", thid));
            Account a = c.backend.store.account(e.get("uid").getAsInt());
            JsonObject row = new JsonObject();
            row.addProperty("uid", a.id);
            row.addProperty("thid", thid);
            row.addProperty("fsid", fsid);
            // The app sends the uploaded file's key; its address is on this server's files.
            String image = e.get("image").getAsString();
            if (!image.startsWith("http")) image = "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/files/" + image;
            row.addProperty("picFull", image);
            row.addProperty("minPicFull", image);
            row.addProperty("minWidth", 300);
            row.addProperty("minHeight", 400);
            row.addProperty("currScore", given.isEmpty() ? 0 : Math.round(given.stream().mapToInt(g -> g.get("score").getAsInt()).average().getAsDouble() * 10) / 10.0);
            row.addProperty("member", given.size());
            row.addProperty("gradeNumber", given.size());
            row.addProperty("isGrade", me != null && given.stream().anyMatch(g -> is(g, "uid", me.id)) ? 1 : 0);
            row.addProperty("city", e.has("city") ? e.get("city").getAsString() : "");
            row.add("users", uidInfo(a));
            rows.add(row);
        }
        for (String key : new String[] {"beautifulTop", "top"}) {
            rows.sort(Comparator.comparingDouble((JsonObject r) -> -(key.equals("top") ? r.get("currScore").getAsDouble() : r.get("member").getAsInt())));
            for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty(key, i + 1);
        }
        if (order.equals("beautifulTop")) rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("beautifulTop").getAsInt()));
        return rows;
    }

    /** The community help: the four head topics (extraInfo) and the articles (results) of seed/dgq_help.json, their pages on this server. */
    static void registerHelp(Backend b) {
        JsonObject help = b.seed("dgq_help", JsonObject.class);
        b.on("dgq", "jll_article/get_dgq_article", c -> {
            String host = "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/";
            JsonArray[] parts = {new JsonArray(), new JsonArray()};
            String[] keys = {"head", "list"};
            for (int i = 0; i < 2; i++) {
                for (com.google.gson.JsonElement e : help.getAsJsonArray(keys[i])) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("url", host + item.get("url").getAsString());
                    parts[i].add(item);
                }
            }
            return Reply.ok(parts[1]).extra(parts[0]);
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
