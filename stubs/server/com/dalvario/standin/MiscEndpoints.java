/*
 * Backend stand-in (test code): the articles feed (好看) of the reading module (dgq ApiRequests.getKuaiduList).
 * The hot posts are the rows of table jll_thread_hot {thid, title, author, posts, hot_time (seconds,
 * as a string), images}; a refresh (type 1) answers the newest ten by hot_time, a load-more (type 2)
 * the ten newest of those older than hot_time_end, the oldest hot_time the app already shows.
 * Also the users' feedback (zgz ApiRequest submitFeedback / feedbackReplyList): table feedback
 * {uid, description, mobile, qq, type, createTime, reply}; staff replies are not served, so reply
 * stays "" until a test writes one; a user's history lists the newest first.
 */
package com.dalvario.standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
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
            List<JsonObject> rows = hot.where(r -> r.get("hot_time").getAsLong() < end);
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
    }
}
