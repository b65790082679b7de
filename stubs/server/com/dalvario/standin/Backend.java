/*
 * Backend stand-in (test code, not part of the app). The app's own servers cannot be had, so this
 * small HTTP server (the JDK's com.sun.net.httpserver, Gson, state in memory) answers the
 * endpoints that the app calls, in the app's own protocol, from what the app sent. It runs
 * in-process: tests and the README's start command call start(); the app finds it through the
 * system property "api.host" that dgq.base.ApiConfig reads (each service is a path prefix:
 * /jjb, /dgd, /dgq, /financ, /g, /gapi, /flow; Qiniu uploads come to /).
 * Each part adds its endpoints in its own class named <Something>Endpoints in this package, with
 * a method `public static void register(Backend backend)`; start() finds and calls them.
 */
package com.dalvario.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class Backend {
    /** The one setting that points the app at this machine (read by dgq.base.ApiConfig). */
    public static final String HOST_PROPERTY = "api.host";

    /** Called for one route; returns a Reply, raw bytes (a served file) or any object (sent as JSON). */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    private static Backend instance;

    public final Store store = new Store();
    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final HttpServer server;
    /** Every call received, in order ("service/path"), for tests that check what the app sent. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    private Backend(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /**
     * Starts the stand-in once per JVM: on the port that "api.host" names when it is set, else on
     * a free port, which it then writes into "api.host". Start it before the app's ApiConfig loads.
     */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                String host = System.getProperty(HOST_PROPERTY);
                int port = host == null ? 0 : Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
                instance = new Backend(port);
                if (host == null) System.setProperty(HOST_PROPERTY, "127.0.0.1:" + instance.port());
                instance.registerParts();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Adds a route: service is the host prefix ("jjb", "dgd", "dgq", "financ", ...; "" for the
     * root), path as the app writes it, or "*" for every path of the service.
     */
    public void on(String service, String path, Endpoint endpoint) {
        if (routes.put(service + "/" + path, endpoint) != null) {
            System.err.println("backend stand-in: /" + service + "/" + path + " answered twice, the later one wins");
        }
    }

    /** Reads stubs/server/seed/NAME.json (a small data file for what a fresh server holds). */
    public <T> T seed(String name, Class<T> type) {
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(new File("stubs/server/seed/" + name + ".json").toPath());
            return gson.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    private void registerParts() throws Exception {
        URL dir = Backend.class.getResource("");
        String[] names = dir == null || !"file".equals(dir.getProtocol()) ? null
                : new File(dir.toURI()).list((d, n) -> n.endsWith("Endpoints.class") && !n.contains("$"));
        if (names == null) {
            System.err.println("backend stand-in: cannot list " + dir + ", no part endpoints registered");
            return;
        }
        Arrays.sort(names);
        for (String n : names) {
            Class<?> c = Class.forName(Backend.class.getPackage().getName() + "." + n.replace(".class", ""),
                    true, Backend.class.getClassLoader());
            c.getMethod("register", Backend.class).invoke(null, this);
        }
    }

    private void serve(HttpExchange exchange) {
        Object reply;
        int status = 200;
        Call call = null;
        try {
            call = Call.read(this, exchange, readAll(exchange.getRequestBody()));
            calls.add(call);
            Endpoint endpoint = routes.get(call.service + "/" + call.path);
            if (endpoint == null) endpoint = routes.get(call.service + "/*");
            if (endpoint == null) {
                System.err.println("backend stand-in: no endpoint " + call.method + " /" + call.service + "/" + call.path);
                status = 404;
                reply = Reply.fail(404, "no endpoint " + call.service + "/" + call.path);
            } else {
                reply = endpoint.handle(call);
                status = call.replyStatus;
            }
        } catch (Reply.Fail f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, String.valueOf(e));
        }
        try {
            byte[] out;
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else {
                String json = reply instanceof String ? (String) reply : gson.toJson(reply instanceof Reply ? ((Reply) reply).json : reply);
                out = json.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            if (call != null) {
                for (Map.Entry<String, String> h : call.replyHeaders.entrySet()) {
                    exchange.getResponseHeaders().set(h.getKey(), h.getValue());
                }
            }
            // Each reply closes its connection: a kept-alive one that the server drops while idle
            // failed the app's next request on it now and then ("Connection has been shut down").
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
