/*
 * Backend stand-in (test code): the articles feed (好看) of the reading module (dgq ApiRequests.getKuaiduList).
 * The hot posts are the rows of table jll_thread_hot {thid, title, author, posts, hot_time (seconds,
 * as a string), images}; a refresh (type 1) answers the newest ten by hot_time, a load-more (type 2)
 * the ten newest of those older than hot_time_end, the oldest hot_time the app already shows.
 * Also the users' feedback (zgz ApiRequest submitFeedback / feedbackReplyList): table feedback
 * {uid, description, mobile, qq, type, createTime, reply}; staff replies are not served, so reply
 * stays "" until a test writes one; a user's history lists the newest first.
 * The help centre (zgz articleClassifyList / articleHotList): the topics and hot questions of
 * seed/help.json, their pages on this server. The promoter lookup (promoteUserRequest): the
 * registered user whose work number (工号, the jjbUid) is gh.
 * The factory-beauty contest (zgz addStarUser / updateStarUser / updateStarUserInfo / myStarUser):
 * table star_user {uid, picture, voice, realname, companyname, remark, voicelength, ..., mobile},
 * one entry per user; an update changes the fields that it sends.
 */
package com.dalvario.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class MiscEndpoints {

    public static void register(Backend b) {
        Store.Table hot = b.store.table("jll_thread_hot");
        b.on("dgq", "jll_thread_hot/kuaidu_list_new", c -> {
            boolean older = c.intParam("type", 1) == 2;
            long end = older ? Long.parseLong(c.require("hot_time_end", "参数错误")) : Long.MAX_VALUE;
            List<JsonObject> rows = hot.where(r -> r.get("hot_time").getAsLong() < end
                    && !CommunityEndpoints.unlisted(c, r.get("thid").getAsInt()));
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("hot_time").getAsLong()).reversed());
            return Reply.page(rows, 1, 10);
        });

        Store.Table feedback = b.store.table("feedback");
        b.on("jjb", "feedback/add", c -> {
            JsonObject row = new JsonObject();
            row.addProperty("uid", c.requireUser().id);
            row.addProperty("description", c.require("description", "请填写反馈内容"));
            row.addProperty("mobile", c.param("mobile"));
            row.addProperty("qq", c.param("qq"));
            row.addProperty("type", c.intParam("type", 1));
            row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            row.addProperty("reply", "");
            return Reply.ok(feedback.insert(row));
        });
        b.on("jjb", "feedback/feedback_reply_list", c -> {
            int uid = c.requireUser().id;
            List<JsonObject> rows = feedback.where(r -> r.get("uid").getAsInt() == uid);
            Collections.reverse(rows);
            return Reply.ok(rows);
        });

        JsonObject help = b.seed("help", JsonObject.class);
        b.on("jjb", "article_classify/article_classify_list", c -> Reply.ok(pages(help, "article_classify")));
        b.on("jjb", "article/hot_list", c -> Reply.ok(pages(help, "article_hot")));

        b.on("jjb", "user/promote_user", c -> {
            String gh = c.require("gh", "请输入工号");
            Account promoter = b.store.find(a -> a.isReg == 1 && a.jjbUid().equals(gh));
            if (promoter == null) {
                return Reply.fail(1, "没有这个工号的推广人");
            }
            return Reply.ok(promoter.jjbUser());
        });
        Store.Table stars = b.store.table("star_user");
        b.on("jjb", "star_user/add", c -> {
            int uid = c.requireUser().id;
            if (!stars.where(r -> r.get("uid").getAsInt() == uid).isEmpty()) {
                return Reply.fail(1, "你已经报名了");
            }
            c.require("realname", "请输入姓名");
            JsonObject row = new JsonObject();
            c.params.forEach(row::addProperty);
            row.addProperty("uid", uid);
            return Reply.ok(stars.insert(row));
        });
        b.on("jjb", "star_user/update", c -> {
            int uid = c.requireUser().id;
            List<JsonObject> mine = stars.where(r -> r.get("uid").getAsInt() == uid);
            if (mine.isEmpty()) {
                return Reply.fail(1, "你还没有报名");
            }
            c.params.forEach(mine.get(0)::addProperty);
            mine.get(0).addProperty("uid", uid);
            return Reply.ok(mine.get(0));
        });
        b.on("jjb", "star_user/my", c -> {
            int uid = c.requireUser().id;
            List<JsonObject> mine = stars.where(r -> r.get("uid").getAsInt() == uid);
            return Reply.ok(mine.isEmpty() ? "" : mine.get(0));
        });
    }

    private static List<JsonObject> pages(JsonObject seed, String group) {
        String host = "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/";
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(group)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("url", host + item.get("url").getAsString());
            items.add(item);
        }
        return items;
    }
}
