/*
 * Backend stand-in (test code): the reply envelopes that the app's parsers read.
 * ApiRequests / zgz ApiRequest / LoanApi / licai ApiRequests: {errorCode, errorStr, results}
 * plus extraInfo and endMark where callers read them; errorCode 0 is success, 1401/1402 end the
 * session. RequestSender / RequestClient / signed ad requests: {status, msg, data}.
 */
package com.dalvario.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class Reply {
    private static final Gson GSON = new Gson();
    public final JsonObject json = new JsonObject();

    private Reply() {
    }

    /** errorCode 0 with results (any object, turned into JSON; null gives ""). */
    public static Reply ok(Object results) {
        Reply r = new Reply();
        r.json.addProperty("errorCode", 0);
        r.json.addProperty("errorStr", "");
        r.json.add("results", tree(results));
        return r;
    }

    /** A page of a list: rows page*size.. and endMark 1 when nothing follows (page counts from 1). */
    public static Reply page(List<?> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        int to = Math.min(all.size(), from + size);
        return ok(from < to ? all.subList(from, to) : java.util.Collections.emptyList())
                .endMark(to >= all.size() ? 1 : 0);
    }

    /** An error the app shows: errorCode != 0 and its message. */
    public static Reply fail(int code, String message) {
        Reply r = new Reply();
        r.json.addProperty("errorCode", code);
        r.json.addProperty("errorStr", message);
        r.json.addProperty("results", "");
        return r;
    }

    /** The envelope of RequestSender / RequestClient / the signed ad requests. */
    public static Reply legacy(int status, String msg, Object data) {
        Reply r = new Reply();
        r.json.addProperty("status", status);
        r.json.addProperty("msg", msg);
        r.json.add("data", tree(data));
        return r;
    }

    /** Sets extraInfo.key (extraInfo is created on first use). */
    public Reply extra(String key, Object value) {
        if (!json.has("extraInfo")) json.add("extraInfo", new JsonObject());
        json.getAsJsonObject("extraInfo").add(key, tree(value));
        return this;
    }

    /** Sets the whole extraInfo. */
    public Reply extra(Object extraInfo) {
        json.add("extraInfo", tree(extraInfo));
        return this;
    }

    public Reply endMark(int endMark) {
        json.addProperty("endMark", endMark);
        return this;
    }

    /** Any other top-level field a caller reads. */
    public Reply with(String key, Object value) {
        json.add(key, tree(value));
        return this;
    }

    static JsonElement tree(Object o) {
        if (o == null) return GSON.toJsonTree("");
        if (o instanceof JsonElement) return (JsonElement) o;
        return GSON.toJsonTree(o);
    }

    /** Thrown by an endpoint to answer at once with an error reply. */
    public static final class Fail extends RuntimeException {
        public final Reply reply;

        public Fail(Reply reply) {
            super(reply.json.toString());
            this.reply = reply;
        }
    }
}
