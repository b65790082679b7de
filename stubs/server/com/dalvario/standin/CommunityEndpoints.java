/*
 * Backend stand-in (test code): the community's circles, posts and comments (dgq ApiRequests).
 * A fresh server holds the circles of seed/community.json; posts, comments, likes and who follows a
 * circle are kept from what the app sent.
 */
package com.dalvario.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class CommunityEndpoints {

    public static void register(Backend b) {
        Store.Table circles = b.store.table("circles");
        for (JsonElement e : b.seed("community", JsonObject.class).getAsJsonArray("circles")) {
            e.getAsJsonObject().addProperty("adddate", System.currentTimeMillis() / 1000);
            circles.insert(e.getAsJsonObject());
        }
        Store.Table threads = b.store.table("threads");
        Store.Table comments = b.store.table("thread_posts");
        Store.Table members = b.store.table("circle_members");
        Store.Table goods = b.store.table("thread_goods");
        Store.Table heats = b.store.table("towntalk_heat");
        Store.Table bans = b.store.table("bans");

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
            int tid = c.intParam("tid", 0), uid = c.requireUser().id;
            if (circles.where(r -> is(r, "tid", tid) && is(r, "tuid", uid)).isEmpty()) {
                return Reply.fail(1, "只有圈主可以发公告");
            }
            row.addProperty("tid", tid);
            row.addProperty("uid", uid);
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

        // Posts: newest first; is_new 0 and 1 list the same posts (all / newest), the hot list the picked ones.
        // A circle's posts, or a user's posts (uid) when no circle is named.
        b.on("dgq", "jll_thread/list", c -> {
            int tid = c.intParam("tid", 0), uid = c.intParam("uid", 0);
            int me = c.user() == null ? 0 : c.user().id;
            List<JsonObject> rows = listed(c, threads.where(r -> (tid != 0 ? is(r, "tid", tid) : is(r, "uid", uid))
                    && bans.where(x -> is(x, "uid", me) && (is(x, "type", 1) ? is(x, "id", r.get("thid").getAsInt())
                    : is(x, "id", r.get("uid").getAsInt()))).isEmpty()));
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
        b.on("dgq", "jll_towntalk_thread_hot/towntalk_hot_list", c -> {
            int tid = c.intParam("tid", 0);
            List<JsonObject> rows = listed(c, threads.where(r -> is(r, "tid", tid) && is(r, "isEssence", 1)));
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
        // Circles: categories of the seed, a name search, creating one (eligibility: rank 4 and up, one a
        // day, at most three owned; a new circle waits for review, postStatus -1) and its owner's edits.
        JsonArray categories = b.seed("community", JsonObject.class).getAsJsonArray("categories");
        b.on("dgq", "jll_category/get_root_type", c -> Reply.ok(categories));
        b.on("dgq", "jll_towntalk/check_can_create", c -> {
            Account user = c.requireUser();
            JsonObject row = new JsonObject();
            row.addProperty("check_rank", user.intExtra("rank") >= 4 ? 1 : 0);
            row.addProperty("check_day_create", circles.where(r -> is(r, "tuid", user.id) && is(r, "day", today())).isEmpty() ? 1 : 0);
            row.addProperty("check_vote_number", circles.where(r -> is(r, "tuid", user.id)).size() < 3 ? 1 : 0);
            return Reply.ok(row);
        });
        b.on("dgq", "jll_towntalk/search_towntalk", c -> {
            String keyword = c.param("keyword");
            return Reply.ok(circles.where(r -> r.get("towntalk").getAsString().contains(keyword)));
        });
        b.on("dgq", "jll_towntalk/list", c -> {
            String keyword = c.param("keyword");
            int owner = c.intParam("adduuid", 0);
            List<JsonObject> rows = circles.where(r -> owner != 0 ? is(r, "tuid", owner)
                    : r.get("towntalk").getAsString().contains(keyword) && !is(r, "postStatus", -1));
            return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 10));
        });
        b.on("dgq", "jll_towntalk/add", c -> {
            Account user = c.requireUser();
            String title = c.require("title", "请填写圈子名称");
            if (!circles.where(r -> r.get("towntalk").getAsString().equals(title)).isEmpty()) {
                return Reply.fail(1, "此圈子名已经存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("tid", circles.all().stream().mapToInt(r -> r.get("tid").getAsInt()).max().orElse(0) + 1);
            row.addProperty("towntalk", title);
            row.addProperty("desc", c.param("desc"));
            row.addProperty("cid", c.intParam("type", 0));
            row.addProperty("fullIcon", CommunityMediaEndpoints.images(c.param("icon")).get("image").getAsString());
            row.addProperty("city", c.param("city"));
            row.addProperty("Ttype", 0);
            row.addProperty("tuid", user.id);
            row.addProperty("postStatus", -1);
            row.addProperty("adddate", System.currentTimeMillis() / 1000);
            row.addProperty("day", today());
            row.add("users", users(user));
            circles.insert(row);
            return Reply.ok(row);
        });
        b.on("dgq", "jll_towntalk/update", c -> {
            int uid = c.requireUser().id, tid = c.intParam("id", 0);
            List<JsonObject> rows = circles.where(r -> is(r, "tid", tid) && is(r, "tuid", uid));
            if (rows.isEmpty()) return Reply.fail(1, "只有圈主可以修改圈子");
            if (c.params.containsKey("desc")) rows.get(0).addProperty("desc", c.param("desc"));
            if (c.params.containsKey("icon")) rows.get(0).addProperty("fullIcon", CommunityMediaEndpoints.images(c.param("icon")).get("image").getAsString());
            if (rows.get(0).has("fullIcon")) rows.get(0).addProperty("iconFull", rows.get(0).get("fullIcon").getAsString());
            return Reply.ok(rows.get(0));
        });

        // The Found tab: posts of the people the user follows (users_follow {uid, fid}) and the newest
        // posts, filtered by the author's sex (2: all) and the city.
        Store.Table follows = b.store.table("users_follow");
        b.on("dgq", "jll_thread/get_friend_threads", c -> {
            int uid = c.requireUser().id;
            List<JsonObject> rows = listed(c, threads.where(t -> !follows.where(f -> is(f, "uid", uid)
                    && is(f, "fid", t.get("uid").getAsInt())).isEmpty()));
            return Reply.page(rows, c.intParam("page", 1), 10);
        });
        b.on("dgq", "jll_thread/new_thread", c -> {
            int sex = c.intParam("sex", 2);
            String city = c.param("city");
            List<JsonObject> rows = listed(c, threads.where(t -> (sex == 2
                    || t.getAsJsonObject("users").get("sex").getAsInt() == sex)
                    && (city.isEmpty() || city.equals(t.get("city").getAsString()))));
            return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 10));
        });

        // Moderation: the actions a user may take on a post (type 7, id thid) or a comment (type 8, id
        // pid): its author and the circle's owner delete; the owner hides and picks posts (精选);
        // everyone reports. On a post's page the owner and an admin disable its author, and mute or
        // disable a comment's author; an admin disables a user from his page (type 1, id uid). Hidden
        // and deleted posts leave the lists.
        Store.Table reports = b.store.table("reports");
        b.on("dgq", "jll_user_operation/authorization_list", c -> {
            int uid = c.requireUser().id, id = c.intParam("id", 0);
            boolean admin = c.requireUser().intExtra("isAdmin") == 1;
            JsonArray actions = new JsonArray();
            if (c.intParam("type", 0) == 1) {
                userActions(actions, admin, false, uid, id);
                return Reply.ok(actions);
            }
            if (c.intParam("type", 0) == 8) {
                List<JsonObject> rows = comments.where(r -> is(r, "pid", id));
                if (rows.isEmpty()) return Reply.fail(1, "评论不存在");
                boolean owner = owns(circles, rows.get(0).get("tid").getAsInt(), uid);
                if (is(rows.get(0), "uid", uid) || owner) {
                    actions.add(action("post_delete", "删除评论"));
                }
                actions.add(action("post_report", "举报评论"));
                userActions(actions, owner || admin, true, uid, rows.get(0).get("uid").getAsInt());
                return Reply.ok(actions);
            }
            JsonObject thread = thread(threads, id);
            if (thread == null) return Reply.fail(1, "帖子不存在");
            boolean owner = owns(circles, thread.get("tid").getAsInt(), uid);
            if (owner || is(thread, "uid", uid)) actions.add(action("thread_delete", "删除主题"));
            if (owner) {
                actions.add(action("thread_hidden", "隐藏主题"));
                actions.add(action("thread_towntalk_hot", "上精选"));
            }
            actions.add(action("thread_report", "举报主题"));
            userActions(actions, (owner || admin) && c.intParam("type", 0) == 7, false, uid, thread.get("uid").getAsInt());
            // On a post's page (type 7) someone else's post can be blocked (屏蔽) from the action sheet.
            if (c.intParam("type", 0) == 7 && !is(thread, "uid", uid)) actions.add(action("user_black", "屏蔽"));
            return Reply.ok(actions);
        });
        b.on("dgq", "jll_thread/del_thread", c -> {
            int uid = c.requireUser().id;
            JsonObject thread = thread(threads, c.intParam("thid", 0));
            if (thread == null) return Reply.fail(1, "帖子不存在");
            if (!is(thread, "uid", uid) && !owns(circles, thread.get("tid").getAsInt(), uid)) return Reply.fail(1, "没有权限");
            threads.delete(r -> r == thread);
            return Reply.ok("");
        });
        b.on("dgq", "jll_thread/move", c -> moderate(threads, circles, c, "isHide"));
        b.on("dgq", "jll_towntalk_thread_hot/hot", c -> moderate(threads, circles, c, "isEssence"));
        b.on("dgq", "jll_thread_post/del_comment", c -> {
            int uid = c.requireUser().id, pid = c.intParam("pid", 0);
            List<JsonObject> rows = comments.where(r -> is(r, "pid", pid));
            if (rows.isEmpty()) return Reply.fail(1, "评论不存在");
            if (!is(rows.get(0), "uid", uid) && !owns(circles, rows.get(0).get("tid").getAsInt(), uid)) return Reply.fail(1, "没有权限");
            comments.delete(r -> is(r, "pid", pid));
            return Reply.ok("");
        });
        // Muting (user_gag) and disabling (kill) a user, by an admin or the owner of a circle he wrote in:
        // neither may then post or comment, and a disabled user's posts leave every list of posts.
        for (String kind : new String[]{"user_gag", "kill"}) {
            b.on("dgq", "jll_users/" + kind, c -> {
                int uid = c.requireUser().id, target = c.intParam(kind.equals("kill") ? "uid" : "dgq_uid", 0);
                Account user = c.backend.store.account(target);
                if (user == null) return Reply.fail(1, "用户不存在");
                if (c.requireUser().intExtra("isAdmin") != 1 && java.util.stream.Stream.concat(threads.all().stream(),
                        comments.all().stream()).noneMatch(r -> is(r, "uid", target) && owns(circles, r.get("tid").getAsInt(), uid))) {
                    return Reply.fail(1, "没有权限");
                }
                user.extra.addProperty(kind.equals("kill") ? "isDisabled" : "isGag", 1);
                return Reply.ok("");
            });
        }
        // Blocking: type 1 a post, type 2 the author of a post (id is the post's thid); what a user
        // blocked leaves his circle lists.
        b.on("dgq", "jll_ban/add", c -> {
            JsonObject thread = thread(threads, c.intParam("id", 0));
            if (thread == null) return Reply.fail(1, "帖子不存在");
            JsonObject row = new JsonObject();
            row.addProperty("uid", c.requireUser().id);
            row.addProperty("type", c.intParam("type", 1));
            row.addProperty("id", c.intParam("type", 1) == 2 ? thread.get("uid").getAsInt() : thread.get("thid").getAsInt());
            bans.insert(row);
            return Reply.ok(row).with("errorStr", "屏蔽成功");
        });
        for (String kind : new String[]{"thread", "comment"}) {
            b.on("dgq", "jll_feedback/report_" + kind, c -> {
                JsonObject row = new JsonObject();
                row.addProperty("kind", kind);
                row.addProperty("uid", c.requireUser().id);
                row.addProperty("target", c.intParam(kind.equals("thread") ? "thid" : "pid", 0));
                row.addProperty("message", c.require("message", "请选择举报原因"));
                reports.insert(row);
                return Reply.ok("");
            });
        }

        // The people of a circle in a role: role 2 is its owner (圈主); no one holds the other roles.
        b.on("dgq", "jll_relation_user_role/x_list", c -> {
            int tid = c.intParam("tid", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject circle : circles.where(r -> is(r, "tid", tid) && r.has("tuid"))) {
                Account a = c.backend.store.account(circle.get("tuid").getAsInt());
                if (a != null && c.intParam("role_id", 0) == 2) rows.add(users(a));
            }
            return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 10));
        });

        // Topics (#话题#) of the seed; a post names its topic in tpid.
        Store.Table topics = b.store.table("topics");
        for (JsonElement e : b.seed("community", JsonObject.class).getAsJsonArray("topics")) {
            topics.insert(e.getAsJsonObject());
        }
        // All topics a page at a time; the Found tab's strip (index_topic_list) shows the first page.
        for (String path : new String[]{"jll_topic/topic_list", "jll_topic/index_topic_list"}) {
            b.on("dgq", path, c -> {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject t : topics.all()) rows.add(topic(t, threads));
                return Reply.page(rows, c.intParam("page", 1), c.intParam("size", 10));
            });
        }
        b.on("dgq", "jll_topic/topic_detail", c -> {
            List<JsonObject> rows = topics.where(r -> is(r, "id", c.intParam("id", 0)));
            return rows.isEmpty() ? Reply.fail(1, "话题不存在") : Reply.ok(topic(rows.get(0), threads));
        });
        b.on("dgq", "jll_topic_thread/thread_list", c -> {
            int tpid = c.intParam("tpid", 0);
            return Reply.page(listed(c, threads.where(r -> is(r, "tpid", tpid))), c.intParam("page", 1), 10);
        });

        b.on("dgq", "jll_thread/add", c -> {
            Account user = c.requireUser();
            refuseSilenced(c, user.id);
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
            row.add("images", CommunityMediaEndpoints.images(c.param("image")));
            row.addProperty("city", c.param("city"));
            row.addProperty("tpid", c.intParam("tpid", 0));
            List<JsonObject> topic = topics.where(r -> is(r, "id", c.intParam("tpid", 0)));
            row.addProperty("topicTitle", topic.isEmpty() ? "" : topic.get(0).get("topicTitle").getAsString());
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
            refuseSilenced(c, user.id);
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

    private static boolean owns(Store.Table circles, int tid, int uid) {
        return !circles.where(r -> is(r, "tid", tid) && is(r, "tuid", uid)).isEmpty();
    }

    /**
     * What a circle's owner or an admin (moderator) may do to someone else: mute him (gag: where the
     * menu names him, a comment's), disable him.
     */
    private static void userActions(JsonArray actions, boolean moderator, boolean gag, int uid, int target) {
        if (moderator && uid != target) {
            if (gag) actions.add(action("user_gag", "禁言用户"));
            actions.add(action("user_disabled", "禁用用户"));
        }
    }

    /** Whether the user has been muted (isGag) or disabled (isDisabled). */
    private static boolean silenced(Call c, int uid, String flag) {
        Account user = c.backend.store.account(uid);
        return user != null && user.intExtra(flag) == 1;
    }

    /** A muted or disabled user may not post or comment. */
    private static void refuseSilenced(Call c, int uid) {
        if (silenced(c, uid, "isGag")) throw new Reply.Fail(Reply.fail(1, "你已被禁言"));
        if (silenced(c, uid, "isDisabled")) throw new Reply.Fail(Reply.fail(1, "你的账号已被禁用"));
    }

    private static JsonObject action(String action, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("action", action);
        row.addProperty("opt_name", name);
        return row;
    }

    /** The circle owner sets a flag of a post (isHide, isEssence). */
    private static Reply moderate(Store.Table threads, Store.Table circles, Call c, String flag) {
        JsonObject thread = thread(threads, c.intParam("thid", 0));
        if (thread == null) return Reply.fail(1, "帖子不存在");
        if (!owns(circles, thread.get("tid").getAsInt(), c.requireUser().id)) return Reply.fail(1, "只有圈主可以操作");
        thread.addProperty(flag, 1);
        return Reply.ok("");
    }

    private static JsonObject topic(JsonObject t, Store.Table threads) {
        JsonObject row = t.deepCopy();
        row.addProperty("amount", threads.where(r -> is(r, "tpid", t.get("id").getAsInt())).size());
        return row;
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

    /** A list of posts: newest first, without hidden posts and the posts of disabled users. */
    private static List<JsonObject> listed(Call c, List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>(rows);
        list.removeIf(r -> unlisted(c, r.get("thid").getAsInt()));
        list.sort((a, b) -> b.get("thid").getAsInt() - a.get("thid").getAsInt());
        return list;
    }

    /** Whether the post (thid) leaves every list of posts: its circle's owner hid it, or its author is disabled. */
    static boolean unlisted(Call c, int thid) {
        JsonObject thread = thread(c.backend.store.table("threads"), thid);
        return thread != null && (is(thread, "isHide", 1) || silenced(c, thread.get("uid").getAsInt(), "isDisabled"));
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
        if (circle.has("users")) {
            JsonArray creators = new JsonArray();
            JsonObject creator = circle.getAsJsonObject("users").deepCopy();
            creator.addProperty("avatar", "");
            creators.add(creator);
            circle.add("chuangJianZhe", creators);
        }
        circle.addProperty("isTodayHeat", heats.where(r -> is(r, "tid", tid) && is(r, "uid", uid) && is(r, "day", today())).isEmpty() ? 0 : 1);
        return circle;
    }

    private static JsonObject users(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", a.id);
        u.addProperty("nickname", a.nickname);
        u.addProperty("sex", a.sex);
        u.addProperty("fullAvatar", a.avatar);
        return u;
    }
}
