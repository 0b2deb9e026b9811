package com.bravatec.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop's server: serves the store API on loopback, from its own store.
 * Store calls are POST {version}/{module}/{function} with form fields data, checksum (and order_id);
 * other paths (type-ahead, places, geocoding) are GET with query parameters. Each area registers
 * its handlers by "Module/function" or by path.
 */
public class ShopServer {

    /** One handler: computes the reply (JSON, a page's HTML as a String, a URI to redirect to) from the request and the store. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer http;
    private Store store = new Store();
    private int inFlight;
    private long lastRequest;
    public final java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        // area endpoints: one line each, XxxEndpoints.register(this);
        CheckoutEndpoints.register(this);
        GarageEndpoints.register(this);
        AccountEndpoints.register(this);
        HomeEndpoints.register(this);
        CartEndpoints.register(this);
        ProductDetailEndpoints.register(this);
        SearchEndpoints.register(this);
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in shop server on " + server.url());
    }

    /** Base URL to give the app as shop.api.url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** A seed URL as served by this server. */
    public String local(String url) {
        return url.replaceFirst("^https?://[^/]+/", url());
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** Starts again from the seed data. */
    public void reset() {
        store = new Store();
        calls.clear();
    }

    /** Registers a handler for "Module/function" (store calls) or "/path" (GET calls); returns the one it replaces. */
    public Handler on(String key, Handler handler) {
        return handlers.put(key, handler);
    }

    /** True while no request is being served and none came in the last quiet milliseconds. */
    public synchronized boolean idle(long quiet) {
        return inFlight == 0 && System.currentTimeMillis() - lastRequest >= quiet;
    }

    private synchronized void count(int delta) {
        inFlight += delta;
        lastRequest = System.currentTimeMillis();
    }

    private void serve(HttpExchange exchange) throws IOException {
        count(1);
        try {
            Request request = new Request(exchange);
            String key = request.module != null ? request.module + "/" + request.function : request.path;
            calls.add(key);
            Handler handler = handlers.get(key);
            Object reply;
            int status = 200;
            if (handler == null) {
                status = 404;
                reply = Reply.error("NOT_FOUND");
            } else {
                try {
                    synchronized (this) {
                        reply = handler.handle(request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    reply = Reply.error("SERVER_ERROR");
                }
            }
            if (reply instanceof java.net.URI) {
                // a redirect, as a page's link answers the browser
                exchange.getResponseHeaders().set("Location", reply.toString());
                status = 302;
                reply = "";
            }
            byte[] body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    (reply instanceof String ? "text/html" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            count(-1);
        }
    }

    /** A request as the handlers see it. */
    public static final class Request {
        public final String path;
        public final String version, module, function;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final String auth;

        Request(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            auth = exchange.getRequestHeaders().getFirst("Authorization");
            parse(exchange.getRequestURI().getRawQuery());
            parse(read(exchange.getRequestBody()));
            String[] parts = path.replaceAll("^/+", "").split("/");
            if (parts.length == 3 && "POST".equals(exchange.getRequestMethod())) {
                version = parts[0];
                module = parts[1];
                function = parts[2];
            } else {
                version = module = function = null;
            }
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8);
        }

        /** A form or query field, or "" when absent. */
        public String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        /**
         * The data field as a JSON object. The app joins its pairs as {"k":"v", …} without
         * escaping, so a value holding JSON of its own is read up to the next "," pair or the end.
         */
        public JSONObject data() throws org.json.JSONException {
            String raw = field("data").trim();
            if (!raw.matches("(?s).*\":\\s*\"[{\\[].*")) {
                return new JSONObject(raw.isEmpty() ? "{}" : raw);
            } else {
                JSONObject data = new JSONObject();
                java.util.regex.Matcher keys = java.util.regex.Pattern
                        .compile("[{,]\\s*\"([^\"]+)\"\\s*:").matcher(raw);
                java.util.List<int[]> spans = new java.util.ArrayList<>();
                java.util.List<String> names = new java.util.ArrayList<>();
                while (keys.find()) {
                    int depth = 0;
                    for (int i = 0; i <= keys.start(); i++) {
                        char c = raw.charAt(i);
                        if (c == '{') depth++;
                        if (c == '}') depth--;
                    }
                    if (depth == 1) {
                        names.add(keys.group(1));
                        spans.add(new int[]{keys.start(), keys.end()});
                    }
                }
                for (int i = 0; i < spans.size(); i++) {
                    int start = spans.get(i)[1];
                    int end = i + 1 < spans.size() ? spans.get(i + 1)[0] : raw.lastIndexOf('}');
                    String value = raw.substring(start, Math.max(end, start)).trim();
                    if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    data.put(names.get(i), value);
                }
                return data;
            }
        }
    }
}
