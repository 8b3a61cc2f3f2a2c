// Stand-in for the shop server: a replacement HTTP server written for local runs and tests of the app.
// It keeps all state in memory, starts from seed.json and listens on 127.0.0.1 only.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The stand-in shop server. Every answer is HTTP 200 with {code, msg, data}; unknown paths get HTTP 404. */
public class ShopServer {
    /** Handles one request and returns the envelope's data (or a {@link Reply} to set msg too). */
    interface Handler {
        Object handle(Req r);
    }

    /** Data plus a custom msg for the envelope. */
    record Reply(Object data, String msg) {
    }

    private record Route(String method, String path, boolean prefix, Handler handler) {
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final int requestedPort;
    private final List<Route> routes = new ArrayList<>(); // routes with a path parameter
    private final Map<String, Route> exact = new HashMap<>();
    final Store store;
    private HttpServer http;
    private ExecutorService pool;
    private volatile int boundPort = -1;

    public ShopServer(int port) {
        this.requestedPort = port;
        this.store = new Store(this::baseUrl);
        new Accounts(this, store);
        new Catalog(this, store);
        new Trade(this, store);
    }

    /** Registers a route; a path ending in "{}" matches any last segment, passed as {@link Req#param}. */
    void on(String method, String path, Handler h) {
        boolean prefix = path.endsWith("{}");
        Route route = new Route(method, prefix ? path.substring(0, path.length() - 2) : path, prefix, h);
        if (prefix) {
            routes.add(route);
        } else {
            exact.put(method + " " + path, route);
        }
    }

    public synchronized ShopServer start() {
        if (http != null) {
            return this;
        }
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            http = HttpServer.create(new InetSocketAddress(loopback, requestedPort), 64);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + requestedPort, e);
        }
        pool = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        boundPort = http.getAddress().getPort();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /** The port listened on (the requested one before start). */
    public int port() {
        return boundPort >= 0 ? boundPort : requestedPort;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last SMS verify code generated for this phone, or null if none was. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        ShopServer server = new ShopServer(port).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("shop server listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    // --- dispatch

    private void serve(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (method.equals("GET") && path.startsWith("/images/") && path.length() > 8) {
                send(ex, 200, "image/png", Png.forName(path.substring(8).replaceFirst("\\.[A-Za-z0-9]+$", "")));
                return;
            }
            if (method.equals("GET") && path.startsWith("/uploads/")) {
                Store.Upload up;
                synchronized (store) {
                    up = store.uploads.get(path.substring(9));
                }
                if (up == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, up.type(), up.data());
                }
                return;
            }
            Route route = exact.get(method + " " + path);
            String param = null;
            for (int i = 0; route == null && i < routes.size(); i++) {
                Route r = routes.get(i);
                if (r.prefix && r.method.equals(method) && path.startsWith(r.path)
                        && path.length() > r.path.length() && path.indexOf('/', r.path.length()) < 0) {
                    route = r;
                    param = path.substring(r.path.length());
                }
            }
            if (route == null) {
                send(ex, 404, "application/json; charset=UTF-8",
                        GSON.toJson(Store.m("code", 404, "msg", "请求链接有误", "data", null)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(method, path, param, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            Map<String, Object> env;
            try {
                Object out;
                synchronized (store) {
                    out = route.handler.handle(req);
                }
                String msg = "操作成功";
                if (out instanceof Reply reply) {
                    msg = reply.msg();
                    out = reply.data();
                }
                env = Store.m("code", 200, "msg", msg, "data", out);
            } catch (ShopError e) {
                env = Store.m("code", e.code, "msg", e.getMessage(), "errorMsg", e.getMessage(), "data", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                env = Store.m("code", 500, "msg", "服务器内部错误", "errorMsg", String.valueOf(e), "data", null);
            }
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the client went away; nothing to answer
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
