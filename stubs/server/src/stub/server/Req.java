// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One incoming request: parameters from the query string and the urlencoded form body. */
public class Req {
    public final HttpExchange exchange;
    public final String path;
    /** Raw request body (UTF-8), "" when none. */
    public final String body;
    /** The caller, set when the request carried a valid authtoken. */
    public Map<String, Object> user;
    private final Map<String, String> params = new LinkedHashMap<>();

    public Req(HttpExchange ex) throws IOException {
        this.exchange = ex;
        this.path = ex.getRequestURI().getPath();
        parse(ex.getRequestURI().getRawQuery());
        this.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || ct.toLowerCase().contains("x-www-form-urlencoded")) parse(body);
    }

    /** Builds a request from plain parameters (for calling handlers directly in tests). */
    public Req(String path, Map<String, String> params) {
        this.exchange = null;
        this.path = path;
        this.body = "";
        this.params.putAll(params);
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.putIfAbsent(k, v); // first occurrence wins (query before body)
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Parameter value, or null when absent. */
    public String p(String name) {
        return params.get(name);
    }

    /** Parameter value, or def when absent or empty. */
    public String p(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** Integer parameter, or def when absent or not a number. */
    public int i(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public Map<String, String> params() {
        return params;
    }
}
