// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Small HTTP server standing in for the app's backend. Routes:
 * /api (type+method), /motion (type+action), /weather, /aqi, /files/...
 */
public class StubServer {
    /** A handler returns a Map/List (sent as JSON), a String (sent as is) or an Integer (that HTTP status, no body). */
    @FunctionalInterface
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** The areas, registered in this order. */
    private static final List<Supplier<Api>> AREAS = List.of(
            LoginApi::new, ChatApi::new, AbaseApi::new, ReportApi::new, InfoApi::new, MotionApi::new,
            StepApi::new, EventApi::new, MotionStatApi::new, HomeApi::new, GroupApi::new, FriendApi::new);

    public static final String DEFAULT_FILES = "stubs/server/data/files";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, String> TYPES = Map.of(
            "json", "application/json;charset=utf-8", "txt", "text/plain;charset=utf-8",
            "html", "text/html;charset=utf-8", "png", "image/png", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "gif", "image/gif", "apk", "application/vnd.android.package-archive",
            "mp3", "audio/mpeg", "mp4", "video/mp4");

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> publicKeys = new HashSet<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final File filesDir = new File(System.getProperty("stub.files", DEFAULT_FILES));

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed from Store.load(). */
    public static StubServer start(int port) throws IOException {
        return start(port, Store.load());
    }

    public static StubServer start(int port, Store store) throws IOException {
        StubServer s = new StubServer(port, store);
        for (Supplier<Api> area : AREAS) area.get().register(s, store);
        s.http.start();
        return s;
    }

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    public static void main(String[] a) throws IOException {
        StubServer s = start(Integer.getInteger("stub.port", 8000));
        System.out.println("Stub server on " + s.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers a handler that needs a valid authtoken (key "type/method", "weather", ...); returns the one it replaces. */
    public Handler on(String key, Handler h) {
        return handlers.put(key, h);
    }

    /** Registers a handler callable without a token (login and the like). */
    public void onPublic(String key, Handler h) {
        handlers.put(key, h);
        publicKeys.add(key);
    }

    /** Stores a file in memory, served under /files/name. */
    public void putFile(String name, byte[] data) {
        files.put(name.replaceFirst("^/+", ""), data);
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] seg = path.replaceFirst("^/+", "").split("/", 2);
            switch (seg[0]) {
                case "api" -> call(ex, true, "method");
                case "motion" -> call(ex, true, "action");
                case "weather", "aqi" -> call(ex, false, null);
                case "files" -> file(ex, seg.length > 1 ? seg[1] : "");
                default -> send(ex, 404, "text/plain;charset=utf-8", ("not found: " + path).getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", e.toString().getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    /** Runs the handler picked by the request; apiStyle = /api or /motion (token rule applies). */
    private void call(HttpExchange ex, boolean apiStyle, String second) throws IOException {
        Req r = new Req(ex);
        String key = apiStyle ? r.p("type", "") + "/" + r.p(second, "")
                : ex.getRequestURI().getPath().replaceFirst("^/+", "").split("/")[0];
        Object out;
        synchronized (store) {
            out = dispatch(key, r, apiStyle);
        }
        if (out instanceof Integer status) send(ex, status, "text/plain;charset=utf-8", new byte[0]);
        else if (out instanceof String str) send(ex, 200, "application/json;charset=utf-8", str.getBytes("UTF-8"));
        else send(ex, 200, "application/json;charset=utf-8", JSON.writeValueAsBytes(out));
    }

    @SuppressWarnings("unchecked")
    private Object dispatch(String key, Req r, boolean apiStyle) {
        Handler h = handlers.get(key);
        if (h == null) return map("success", "false", "sign", "0", "msg", "未知接口: " + key);
        boolean auth = apiStyle && !publicKeys.contains(key);
        if (auth) {
            String token = r.p("authtoken", r.p("token"));
            r.user = store.userByToken(token);
            if (r.user == null) return map("sign", "1", "success", "false", "msg", "登录已过期，请重新登录");
        }
        Object out;
        try {
            out = h.handle(r);
        } catch (Exception e) {
            if (!(e instanceof IllegalArgumentException)) e.printStackTrace();
            // a refusal is thrown as IllegalArgumentException with the msg for the user
            out = fail(e instanceof IllegalArgumentException ? e.getMessage() : e.toString());
        }
        if (out == null) out = ok("");
        if (auth && out instanceof Map && !((Map<String, Object>) out).containsKey("sign"))
            ((Map<String, Object>) out).put("sign", "0");
        return out;
    }

    private void file(HttpExchange ex, String name) throws IOException {
        byte[] data = files.get(name);
        if (data == null) {
            File f = new File(filesDir, name);
            boolean inside = f.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator);
            if (inside && f.isFile()) data = Files.readAllBytes(f.toPath());
        }
        if (data == null) {
            send(ex, 404, "text/plain;charset=utf-8", ("no file: " + name).getBytes("UTF-8"));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        send(ex, 200, TYPES.getOrDefault(ext, "application/octet-stream"), data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- helpers for handlers ----

    /** {"success":"true","msg":msg} */
    public static Map<String, Object> ok(String msg) {
        return map("success", "true", "msg", msg);
    }

    /** {"success":"false","msg":msg} */
    public static Map<String, Object> fail(String msg) {
        return map("success", "false", "msg", msg);
    }

    /** Ordered mutable map from key, value, key, value, ... */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /**
     * One page of rows: page number from pagemax (or curpage, default 1), page size from
     * pagecount (or pagesize, default 10). Reply carries total and the number of pages.
     */
    public static Map<String, Object> page(List<?> rows, Req r) {
        int page = Math.max(1, r.i("pagemax", r.i("curpage", 1)));
        int size = r.i("pagecount", r.i("pagesize", 10));
        if (size <= 0) size = 10;
        return map("success", "true", "sign", "0", "msg", "", "data", slice(rows, page, size),
                "total", rows.size(), "pagecount", (rows.size() + size - 1) / size);
    }

    /** Rows of 1-based page number page with size rows per page (empty past the end). */
    public static List<?> slice(List<?> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= rows.size() || size <= 0) return Collections.emptyList();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
