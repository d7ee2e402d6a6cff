/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) listening on 127.0.0.1 only, with just the endpoints the app
 * calls. Its state is loaded from a seed JSON file (stubs/backend/seed.json for the start run; tests
 * give their own) and changed by what the app sends: tokens are issued and checked, and each
 * endpoint answers from, or writes to, that state. Endpoints are registered by the *Endpoints
 * classes beside this one.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class BackendStub {

    /** Answers one request; a returned {@link Reply} sets the status, anything else is sent as JSON. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        /** The JSON body, or null. */
        public final JsonElement body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, JsonElement body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A query parameter or, failing that, a member of the JSON body. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (body != null && body.isJsonObject() && body.getAsJsonObject().has(name)
                    && !body.getAsJsonObject().get(name).isJsonNull()) {
                return body.getAsJsonObject().get(name).getAsString();
            }
            return null;
        }
    }

    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The backend's state: the seed as loaded, changed by the endpoints. */
    public final JsonObject data;
    private final HttpServer server;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private boolean refusingTokens;
    private String tokenFailureReason;

    public BackendStub(JsonObject seed) throws IOException {
        data = seed;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        open("GetToken", this::issueToken);
        SipEndpoints.register(this);
        ProfileEndpoints.register(this);
        PurchaseEndpoints.register(this);
        PinEndpoints.register(this);
        server.start();
    }

    public static BackendStub start(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new BackendStub(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /** The base URL the app is pointed at (its "baseurl" preference). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers an endpoint that needs a valid token; a path ending in "/" serves everything below it. */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Registers an endpoint that needs no token. */
    public void open(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
        open.add(path);
    }

    /** From now on the token call answers status "fail" with this reason code (null: none). */
    public synchronized void failTokenCalls(String reasonCode) {
        refusingTokens = true;
        tokenFailureReason = reasonCode;
    }

    public static Map<String, Object> answer(String status, String reasonCode, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("reasonCode", reasonCode);
        answer.put("message", message);
        return answer;
    }

    /** A refusal whose reason code and message are both the reason. */
    public static Map<String, Object> refuse(String reason) {
        return answer("fail", reason, reason);
    }

    /** The first object in the array that passes the test, or null. */
    public static JsonObject firstIn(JsonArray array, Predicate<JsonObject> test) {
        for (JsonElement element : array) {
            if (test.test(element.getAsJsonObject())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A member as text; "" when it is missing or null. */
    public static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private Object issueToken(Request request) {
        if (refusingTokens) {
            return answer("fail", tokenFailureReason, "Service unavailable");
        }
        if (request.param("appId") == null) {
            return answer("fail", "400", "appId missing");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        Map<String, Object> answer = answer("Success", "200", "Token issued");
        answer.put("responseObject", token);
        return answer;
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String key = routes.containsKey(path) ? path : null;
            for (String candidate : routes.keySet()) {
                if (key == null && candidate.endsWith("/") && path.startsWith(candidate)) {
                    key = candidate;
                }
            }
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            if (key == null) {
                reply = json(404, answer("fail", "404", "No such endpoint: " + path));
            } else if (!open.contains(key) && !tokens.contains(headers.get("authorization"))) {
                reply = json(401, answer("fail", "401", "Invalid token"));
            } else {
                Request request = new Request(exchange.getRequestMethod(), path,
                        parseQuery(exchange.getRequestURI().getRawQuery()), headers, readBody(exchange.getRequestBody()));
                Object result = routes.get(key).handle(request);
                reply = result instanceof Reply ? (Reply) result : json(200, result);
            }
        } catch (Exception e) {
            reply = json(500, answer("fail", "500", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    public static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static JsonElement readBody(InputStream in) {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        return body.isJsonNull() ? null : body;
    }
}
