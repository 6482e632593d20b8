// Stand-in for the app's backend API server (the cloud-phone service behind AppConfig.ApiConfig),
// a server that commands other machines: it is not rebuilt. This plain HTTP server on this machine
// answers the paths the app calls in the app's {code, msg, data, tops} form, from the request's own
// values and a small in-memory state (accounts, devices, games, messages, wallet). Each area keeps
// its paths and state in its own class (Accounts, Devices, Games, Content, Wallet).
// Run alone: main [port] (default 8930, the manifest's YP_API_BASE); tests start it in-process.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final int DEFAULT_PORT = 8930;

    /** One path of the API: returns the reply for a request. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    public final Accounts accounts;
    public final Devices devices;
    public final Games games;
    public final Content content;
    public final Wallet wallet;
    public final Misc misc;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        accounts = new Accounts(this);
        devices = new Devices(this);
        games = new Games(this);
        content = new Content(this);
        wallet = new Wallet(this);
        misc = new Misc(this);
    }

    /** Starts a server on 127.0.0.1:port (0: any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base address of the API, as the app's YP_API_BASE gives it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Registers a path (without leading "/"). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            Request request = new Request(exchange, body.toString(StandardCharsets.UTF_8.name()));
            Route route = routes.get(request.path);
            reply = route == null ? Reply.fail(404, "没有这个接口: " + request.path) : route.handle(request);
            System.out.println("[backend] " + request.method + " " + request.path + " " + request.params + " -> " + reply.code);
        } catch (Reply.Failure failure) {
            reply = failure.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (reply.body != null) {
            bytes = reply.body;
            type = reply.contentType;
        } else {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", reply.code);
            envelope.addProperty("msg", reply.msg == null ? "" : reply.msg);
            envelope.add("data", GSON.toJsonTree(reply.data));
            if (reply.tops != null) envelope.addProperty("tops", reply.tops);
            bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One page of a list (pages count from 1); past the end, an empty list. */
    static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.max(page - 1, 0) * Math.max(limit, 1);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("[backend] listening on " + server.baseUrl());
    }
}
