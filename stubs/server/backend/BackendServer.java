/*
 * Stand-in for the app's backend HTTP API, which cannot be had: a small server on 127.0.0.1 with
 * an in-memory store, answering each endpoint the app's request classes use as {code, msg, data}
 * (code 10000 = ok). Tests start it in-process; the start command runs main().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A request as a handler sees it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final byte[] body;
        public final String token;
        public final String[] params;
        final BackendServer server;

        Call(BackendServer server, String method, String path, String rawQuery, byte[] body, String token, String[] params) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.body = body;
            this.token = token;
            this.params = params;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    try {
                        query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                    } catch (IOException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }

        public String param(int i) {
            return params[i];
        }

        public String query(String key, String defValue) {
            String value = query.get(key);
            return value == null || value.isEmpty() ? defValue : value;
        }

        public int queryInt(String key, int defValue) {
            return Integer.parseInt(query(key, String.valueOf(defValue)));
        }

        public JsonObject json() {
            JsonElement element = JsonParser.parseString(text());
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        public JsonElement jsonElement() {
            return JsonParser.parseString(text());
        }

        public <T> T body(Class<T> type) {
            return GSON.fromJson(text(), type);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * The signed-in user; code 2002 when the token's session was ended, 2001 when the token is
         * missing or unknown.
         */
        public Store.User user() {
            Store.User user = server.store.userByToken(token);
            if (user == null && server.store.isRevoked(token)) {
                throw new Answer(2002, "登录已失效，请重新登录");
            }
            if (user == null) {
                throw new Answer(2001, "请重新登录");
            }
            return user;
        }
    }

    /** Thrown by a handler to answer with a code other than 10000. */
    public static class Answer extends RuntimeException {
        final int code;

        public Answer(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        Routes.register(this);
    }

    /**
     * Adds an endpoint; {} in the path matches one path segment, handed over as call.param(i).
     */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replace("{}", "([^/]+)")), handler));
    }

    /** Keeps an area's routes object, so that tests can reach its records. */
    public <T> T add(T area) {
        areas.put(area.getClass(), area);
        return area;
    }

    public <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new HashMap<>();
        int status = 200;
        try {
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod();
            Route found = null;
            Matcher matcher = null;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (route.method.equals(method) && m.matches()) {
                    found = route;
                    matcher = m;
                    break;
                }
            }
            if (found == null) {
                status = 404;
                answer.put("code", 404);
                answer.put("msg", "no endpoint " + method + " " + path);
            } else {
                String[] params = new String[matcher.groupCount()];
                for (int i = 0; i < params.length; i++) {
                    params[i] = URLDecoder.decode(matcher.group(i + 1), "UTF-8");
                }
                Call call = new Call(this, method, path, exchange.getRequestURI().getRawQuery(),
                        readAll(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("token"), params);
                Object data;
                synchronized (store) {
                    data = found.handler.handle(call);
                }
                if (data instanceof Raw) {
                    send(exchange, 200, ((Raw) data).contentType, ((Raw) data).bytes);
                    return;
                }
                answer.put("code", 10000);
                answer.put("msg", "ok");
                answer.put("data", data);
            }
        } catch (Answer e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer.put("code", -1);
            answer.put("msg", String.valueOf(e));
        }
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** A file answered as it is, not wrapped in {code, msg, data}. */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8900;
        BackendServer server = new BackendServer(port).start();
        System.out.println("backend stand-in on " + server.url());
    }
}
