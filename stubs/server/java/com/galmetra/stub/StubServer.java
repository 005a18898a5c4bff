package com.galmetra.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which no registry serves: a small HTTP server (JDK HttpServer + Gson)
 * on a free port of 127.0.0.1. Each area registers its routes; the data come from JSON files beside this
 * code (stubs/server/data). Answers are the app's ResponseModel: {"code":1001,"result":...} on success,
 * {"code":n,"msg":cause} on failure.
 */
public class StubServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route: answers one path. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A refused request: answered with its code and cause. */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String cause) {
            super(cause);
            this.code = code;
        }
    }

    /** One request: query and form values, the raw body, and the user of its session. */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final String body;
        public final String userId;

        Call(String path, String body, Map<String, String> params, String userId) {
            this.path = path;
            this.body = body;
            this.params.putAll(params);
            this.userId = userId;
        }

        public String param(String name) {
            return params.get(name);
        }

        public <T> T body(Type type) {
            return GSON.fromJson(body, type);
        }

        /** The session's user; refuses the call when there is none. */
        public String user() {
            if (userId == null) {
                throw new Failure(10001, "请先登录");
            }
            return userId;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server on a free local port with every area's routes. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer();
        ElsRoutes.register(stub);
        StudyRoutes.register(stub);
        LinkRoutes.register(stub);
        UcRoutes.register(stub);
        return stub;
    }

    /** "127.0.0.1:port", the value for AppEnvConstants.host. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers the route and returns the one it replaces. */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    /** Opens a session for the user and returns its id. */
    public String login(String userId) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, userId);
        return sessionId;
    }

    /** Reads a data file (stubs/server/data) into the given type. */
    public static <T> T data(String file, Type type) {
        InputStream in = StubServer.class.getResourceAsStream("/" + file);
        if (in == null) {
            throw new IllegalStateException("no stub data " + file);
        }
        return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
    }

    /** The users of users.json, shared by the areas. */
    public static List<Map<String, Object>> users() {
        return data("users.json", new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        }
        String sessionId = params.get("eln_session_id");
        Call call = new Call(path, body, params, sessionId == null ? null : sessions.get(sessionId));
        Route route = routes.get(path);
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        int status = 200;
        Map<String, Object> model = new HashMap<>();
        if (route == null) {
            status = 404;
            model.put("code", 404);
            model.put("msg", "no route " + path);
            out = GSON.toJson(model).getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                Object result = route.handle(call);
                if (result instanceof byte[]) {
                    out = (byte[]) result;
                    contentType = "application/octet-stream";
                } else {
                    model.put("code", 1001);
                    model.put("result", result);
                    out = GSON.toJson(model).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Failure f) {
                model.put("code", f.code);
                model.put("msg", f.getMessage());
                out = GSON.toJson(model).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 500;
                model.put("code", 500);
                model.put("msg", String.valueOf(e));
                out = GSON.toJson(model).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
