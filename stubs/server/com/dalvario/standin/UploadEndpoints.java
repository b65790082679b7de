/*
 * Backend stand-in (test code): file uploads. dgq's qiniu/getUploadTokenForQiniu hands out a token
 * for a file's MD5 key; the Qiniu SDK (its zone set to this host by FileUploader) then posts the
 * file as a multipart form to "/"; stored files are served back at /files/<key>.
 */
package com.dalvario.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadEndpoints {

    /** Uploaded files by key. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public static void register(Backend b) {
        b.on("dgq", "qiniu/getUploadTokenForQiniu", c -> {
            String key = c.require("md5", "文件信息有误");
            JsonObject o = new JsonObject();
            o.addProperty("isFileExistInQiniu", FILES.containsKey(key));
            o.addProperty("md5", key);
            o.addProperty("domian", "http://" + System.getProperty(Backend.HOST_PROPERTY) + "/files/");
            if (!FILES.containsKey(key)) {
                // Qiniu's token form, which the SDK parses before it sends: key:sign:base64(put policy)
                String policy = "{\"scope\":\"files\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                String token = "standin:" + UUID.randomUUID() + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                TOKENS.put(token, key);
                o.addProperty("uploadToken", token);
            }
            return Reply.ok(o);
        });

        b.on("", "", c -> {
            c.replyHeader("X-Reqid", UUID.randomUUID().toString());
            String key = TOKENS.remove(c.param("token"));
            byte[] file = c.files.get("file");
            if (key == null || file == null || !key.equals(c.param("key"))) {
                c.replyStatus = 401;
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid upload token");
                return error;
            }
            FILES.put(key, file);
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("hash", hex(MessageDigest.getInstance("MD5").digest(file)));
            return o;
        });

        b.on("files", "*", c -> {
            byte[] file = FILES.get(c.path);
            if (file == null) c.replyStatus = 404;
            return file == null ? Reply.fail(404, "no file " + c.path) : file;
        });
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
