/*
 * Backend stand-in (test code): one request as the app sent it. The app's request classes send the
 * fields as a query (GET) or a form / multipart body (POST), and the session in the headers
 * Userid / Logintime / Checkcode; the signature header is not checked.
 */
package com.dalvario.standin;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {
    public final Backend backend;
    /** Host prefix: "jjb", "dgd", "dgq", "financ", "g", "gapi", "flow", or "" for the root. */
    public final String service;
    /** The path as the app writes it, e.g. "user/mobile_login". */
    public final String path;
    public final String method;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files of a multipart body, by field name. */
    public final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> replyHeaders = new HashMap<>();
    /** HTTP status of the reply (the app's own envelopes always travel with 200). */
    public int replyStatus = 200;
    private final com.sun.net.httpserver.Headers headers;

    private Call(Backend backend, String service, String path, String method, com.sun.net.httpserver.Headers headers) {
        this.backend = backend;
        this.service = service;
        this.path = path;
        this.method = method;
        this.headers = headers;
    }

    static Call read(Backend backend, HttpExchange ex, byte[] body) {
        String full = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
        int slash = full.indexOf('/');
        String service = slash < 0 ? full : full.substring(0, slash);
        String path = slash < 0 ? "" : full.substring(slash + 1);
        Call call = new Call(backend, Backend.decode(service), Backend.decode(path), ex.getRequestMethod(), ex.getRequestHeaders());
        call.parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            call.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replaceAll(";.*", "").replace("\"", ""));
        } else if (body.length > 0) {
            call.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return call;
    }

    public String header(String name) {
        String v = headers.getFirst(name);
        return v == null ? "" : v;
    }

    /** A field as sent ("" when absent). */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Fails with the reply's own message when a field is empty. */
    public String require(String name, String message) {
        String v = param(name);
        if (v.trim().isEmpty() || "null".equals(v)) throw new Reply.Fail(Reply.fail(1, message));
        return v;
    }

    /** The account whose session (Userid + Checkcode headers) the app sent, or null. */
    public Account user() {
        return backend.store.sessionUser(header("Userid"), header("Checkcode"));
    }

    /** The session's account; without one the reply is errorCode 1401, which makes the app log out. */
    public Account requireUser() {
        Account a = user();
        if (a == null) throw new Reply.Fail(Reply.fail(1401, "请先登录"));
        return a;
    }

    public void replyHeader(String name, String value) {
        replyHeaders.put(name, value);
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) params.put(Backend.decode(pair), "");
            else params.put(Backend.decode(pair.substring(0, eq)), Backend.decode(pair.substring(eq + 1)));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) files.put(name.group(1), bytes);
            else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
