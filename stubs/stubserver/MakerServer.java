/*
 * Stand-in for the maker's HTTP servers (comments, habits, daily cards, messages, ads, settings,
 * the mall SDK ...), which can't be reached here. A small local server on 127.0.0.1 built on
 * com.sun.net.httpserver: start() binds it and sets the system property almanac.server, so that
 * com.velviria.base.http.ServerSetting sends every request of the app to it. A request for
 * https://comment.example/api/v1/comments/7/1 arrives here as /comment.example/api/v1/comments/7/1.
 *
 * Each module keeps its endpoints in one class (a ModuleEndpoints) listed in MODULES; its seed
 * content lies in seed/<name>.json beside this file. Endpoints do the work the maker's server
 * would do from what the request carries; their state lives as long as the server.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MakerServer {
    /** One entry per module; a module adds its line here and writes its own class. */
    static final List<ModuleEndpoints> MODULES = Arrays.<ModuleEndpoints>asList(
            new BaseEndpoints(),
            new HabitEndpoints(),
            new WeatherEndpoints(),
            new DailyEndpoints(),
            new UserEndpoints(),
            new MallEndpoints()
    );

    /** What one module's class implements: it adds its routes and reads its seed. */
    public interface ModuleEndpoints {
        void register(MakerServer server);
    }

    /** Answers one route. Return a String (JSON, status 200) or a byte[] (a file). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** Thrown by a route to answer with an error status. */
    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: the path segments after the route's prefix, params from query and form. */
    public static class Call {
        public final List<String> segments;
        public final Map<String, String> params;

        Call(List<String> segments, Map<String, String> params) {
            this.segments = segments;
            this.params = params;
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public String required(String name) throws Failure {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Failure(400, "missing " + name);
            }
            return value;
        }

        public String segment(int index, String fallback) {
            return index < segments.size() ? segments.get(index) : fallback;
        }
    }

    private static MakerServer running;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Route> routes = new LinkedHashMap<>();

    private MakerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.setExecutor(executor);
        for (ModuleEndpoints module : MODULES) {
            module.register(this);
        }
    }

    /**
     * Starts the server on port (0 picks a free one) unless it runs already, and points the app's
     * base URLs at it. Returns its address, e.g. http://127.0.0.1:40123.
     */
    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            running = new MakerServer(port);
            running.server.start();
        }
        String address = running.address();
        System.setProperty("almanac.server", address);
        return address;
    }

    /** Stops the server; the app's requests then fail as with the server down. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Adds a route: method GET or POST, prefix the original host and path, e.g.
     * "comment.example/api/v1/comments/"; a host "*" stands for any. The longest matching prefix answers.
     */
    public void route(String method, String prefix, Route route) {
        routes.put(method + " /" + prefix, route);
    }

    /** Adds route under path on each of hosts; calls are answered one at a time under lock. */
    public void route(String method, String[] hosts, String path, final Object lock, final Route route) {
        for (String host : hosts) {
            route(method, host + path, new Route() {
                @Override
                public Object handle(Call call) throws Exception {
                    synchronized (lock) {
                        return route.handle(call).toString();
                    }
                }
            });
        }
    }

    /** Reads seed/<name>.json beside this class. */
    public static JsonElement seed(String name) {
        InputStream in = MakerServer.class.getResourceAsStream("seed/" + name + ".json");
        if (in == null) {
            throw new IllegalStateException("no seed " + name);
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String key = null;
        String matched = "";
        for (String candidate : routes.keySet()) {
            String prefix = candidate.substring(candidate.indexOf(' ') + 1);
            if (prefix.startsWith("/*/") && path.indexOf('/', 1) > 0) {
                prefix = path.substring(0, path.indexOf('/', 1)) + prefix.substring(2);
            }
            if (candidate.startsWith(method + " ") && path.startsWith(prefix) && prefix.length() > matched.length()) {
                key = candidate;
                matched = prefix;
            }
        }
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (key == null) {
                throw new Failure(404, "no endpoint for " + method + " " + path);
            }
            String rest = path.substring(matched.length());
            List<String> segments = new ArrayList<>();
            for (String part : rest.split("/")) {
                if (!part.isEmpty()) {
                    segments.add(URLDecoder.decode(part, "UTF-8"));
                }
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
            Object answer = routes.get(key).handle(new Call(segments, params));
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                body = String.valueOf(answer).getBytes("UTF-8");
            }
        } catch (Failure failure) {
            status = failure.status;
            body = failure.getMessage().getBytes("UTF-8");
            type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes("UTF-8");
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
