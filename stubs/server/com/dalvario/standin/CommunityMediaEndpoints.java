/*
 * Backend stand-in (test code): the community's media: the song catalogue that music posts pick
 * from (seed/music.json; each song is served as a short silent WAV at /music/<songId>), music
 * posts and their plays, the picture lists of posts (uploaded keys to URLs), and employers:
 * the city list and companies (circles with a company name; seed/company.json) that users search,
 * bind themselves to or create.
 */
package com.dalvario.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class CommunityMediaEndpoints {

    public static void register(Backend b) {
        List<JsonObject> songs = new ArrayList<>();
        for (JsonElement e : b.seed("music", JsonObject.class).getAsJsonArray("songs")) {
            songs.add(e.getAsJsonObject());
        }
        b.on("dgq", "xiami/list", c -> {
            String word = c.param("musicName").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject s : songs) {
                if (s.get("songName").getAsString().contains(word) || s.get("artistName").getAsString().contains(word)) {
                    found.add(s);
                }
            }
            return Reply.ok(found);
        });
        b.on("dgq", "xiami/music_info", c -> {
            JsonObject song = song(songs, c.param("musicId"));
            return song == null ? Reply.fail(1, "数据不存在") : Reply.ok(song);
        });
        b.on("music", "*", c -> {
            if (song(songs, c.path) == null) c.replyStatus = 404;
            return song(songs, c.path) == null ? Reply.fail(404, "no song " + c.path) : silence();
        });

        Store.Table threads = b.store.table("threads");
        b.on("dgq", "jll_thread/add_music", c -> {
            Account user = c.requireUser();
            int tid = c.intParam("tid", 0);
            List<JsonObject> circle = b.store.table("circles").where(r -> r.get("tid").getAsInt() == tid);
            JsonObject song = song(songs, c.param("music_url"));
            if (circle.isEmpty()) return Reply.fail(1, "圈子不存在");
            if (song == null) return Reply.fail(1, "请选择音乐");
            JsonObject row = new JsonObject();
            row.addProperty("tid", tid);
            row.addProperty("uid", user.id);
            row.addProperty("author", user.nickname);
            row.addProperty("type", 1);
            row.addProperty("textMessage", c.require("message", "请输入内容"));
            row.add("images", images(c.param("image")));
            JsonObject music = new JsonObject();
            music.addProperty("musicUrl", song.get("songId").getAsString());
            music.addProperty("musicName", song.get("songName").getAsString());
            music.addProperty("artist", song.get("artistName").getAsString());
            row.add("musicInfo", music);
            row.addProperty("musicChcek", 0);
            row.addProperty("city", c.param("city"));
            row.addProperty("adddate", System.currentTimeMillis() / 1000);
            row.addProperty("posts", 0);
            row.addProperty("good", 0);
            JsonObject users = new JsonObject();
            users.addProperty("uid", user.id);
            users.addProperty("nickname", user.nickname);
            users.addProperty("sex", user.sex);
            row.add("users", users);
            row.add("towntalkInfo", circle.get(0).deepCopy());
            threads.insert(row);
            row.addProperty("thid", row.get("id").getAsInt());
            return Reply.ok(row);
        });
        b.on("dgq", "jll_thread/music_play", c -> {
            List<JsonObject> rows = threads.where(r -> r.get("thid").getAsInt() == c.intParam("thid", 0) && r.has("musicInfo"));
            if (rows.isEmpty()) return Reply.fail(1, "帖子不存在");
            rows.get(0).addProperty("musicChcek", rows.get(0).get("musicChcek").getAsInt() + 1);
            return Reply.ok("");
        });
        companies(b);
    }

    private static void companies(Backend b) {
        JsonObject seed = b.seed("company", JsonObject.class);
        Store.Table circles = b.store.table("circles");
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            company(circles, e.getAsJsonObject());
        }
        b.on("dgq", "jll_city/Citylist", c -> Reply.ok(seed.getAsJsonObject("cities")));
        // is_curr 1 lists the city's companies; else those whose name holds the keyword.
        b.on("dgq", "jll_towntalk/seach_companys", c -> {
            String city = c.param("city"), keyword = c.param("keyword").trim();
            boolean all = c.intParam("is_curr", 0) == 1;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject r : circles.where(r -> r.has("company"))) {
                if ((city.isEmpty() || city.equals(r.get("city").getAsString()))
                        && (all || r.get("company").getAsString().contains(keyword))) {
                    JsonObject one = r.deepCopy();
                    int tid = r.get("tid").getAsInt();
                    one.addProperty("threads", b.store.table("threads").where(t -> t.get("tid").getAsInt() == tid).size());
                    found.add(one);
                }
            }
            return Reply.ok(found).endMark(1);
        });
        b.on("dgq", "jll_users/update_company", c -> {
            Account user = c.requireUser();
            int tid = c.intParam("binding_tid", 0);
            List<JsonObject> rows = circles.where(r -> r.get("tid").getAsInt() == tid && r.has("company"));
            if (rows.isEmpty()) return Reply.fail(1, "公司不存在");
            user.extra.addProperty("bindingTid", tid);
            user.extra.addProperty("company", rows.get(0).get("company").getAsString());
            return Reply.ok("");
        });
        b.on("dgq", "jll_towntalk/create_company", c -> {
            Account user = c.requireUser();
            String name = c.require("company", "请输入公司全称");
            if (!circles.where(r -> r.has("company") && r.get("company").getAsString().equals(name)).isEmpty()) {
                return Reply.fail(1, "该公司已存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("title", c.require("title", "请输入公司全称"));
            row.addProperty("company", name);
            row.addProperty("city", c.param("city"));
            // Without a located address the company is placed at its city.
            row.addProperty("address", c.param("address").isEmpty() ? c.param("city") : c.param("address"));
            row.addProperty("uid", user.id);
            row.addProperty("postStatus", -1);
            int tid = company(circles, row).get("tid").getAsInt();
            user.extra.addProperty("bindingTid", tid);
            user.extra.addProperty("company", name);
            JsonObject results = new JsonObject();
            results.addProperty("tid", tid);
            return Reply.ok(results);
        });
    }

    /** A company is a circle of its own. */
    private static JsonObject company(Store.Table circles, JsonObject company) {
        company.addProperty("tid", circles.all().stream().mapToInt(r -> r.get("tid").getAsInt()).max().orElse(0) + 1);
        company.addProperty("towntalk", company.get("title").getAsString());
        company.addProperty("Ttype", 0);
        return circles.insert(company);
    }

    /** A post's pictures from the uploaded keys that the app sent ("key1,key2"). */
    static JsonObject images(String keys) {
        JsonObject images = new JsonObject();
        JsonArray list = new JsonArray();
        for (String key : keys.split(",")) {
            if (key.trim().isEmpty()) continue;
            JsonObject one = new JsonObject();
            String url = "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/files/" + key.trim();
            one.addProperty("min", url);
            one.addProperty("max", url);
            list.add(one);
        }
        images.addProperty("image", list.size() == 0 ? "" : list.get(0).getAsJsonObject().get("max").getAsString());
        images.add("image_list", list);
        return images;
    }

    private static JsonObject song(List<JsonObject> songs, String id) {
        for (JsonObject s : songs) {
            if (s.get("songId").getAsString().equals(id)) {
                JsonObject song = s.deepCopy();
                song.addProperty("songLink", "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/music/" + id);
                return song;
            }
        }
        return null;
    }

    /** One second of silence, 8 kHz 8-bit mono WAV. */
    private static byte[] silence() {
        int n = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(), 0, 4);
        le(out, 36 + n, 4);
        out.write("WAVEfmt ".getBytes(), 0, 8);
        le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, n, 4); le(out, n, 4); le(out, 1, 2); le(out, 8, 2);
        out.write("data".getBytes(), 0, 4);
        le(out, n, 4);
        for (int i = 0; i < n; i++) out.write(128);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i) & 0xff);
    }
}
