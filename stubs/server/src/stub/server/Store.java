// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The one in-memory data store. Loaded from seed.json: top-level lists are tables (rows are
 * mutable maps), other top-level keys are settings such as "minVersion".
 */
public class Store {
    public static final String DEFAULT_SEED = "stubs/server/data/seed.json";

    private final Map<String, Object> root;
    private final Map<String, String> tokens = new HashMap<>(); // token -> userid
    private int lastId = 10000;

    /** Wraps an already built tree (Maps/Lists). */
    public Store(Map<String, Object> root) {
        this.root = root;
    }

    /** Loads the seed named by system property stub.seed (default stubs/server/data/seed.json). */
    public static Store load() {
        return load(new File(System.getProperty("stub.seed", DEFAULT_SEED)));
    }

    @SuppressWarnings("unchecked")
    public static Store load(File seed) {
        if (!seed.isFile())
            throw new IllegalStateException("seed not found: " + seed.getAbsolutePath());
        try {
            return new Store(new ObjectMapper().readValue(seed, LinkedHashMap.class));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seed, e);
        }
    }

    /** Top-level setting (e.g. "minVersion"), or null. */
    public synchronized Object get(String key) {
        return root.get(key);
    }

    public synchronized void put(String key, Object value) {
        root.put(key, value);
    }

    /** A table's rows (mutable); created empty on demand. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) root.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** First row whose key equals value (compared as strings), or null. */
    public synchronized Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table))
            if (same(row.get(key), value)) return row;
        return null;
    }

    /** All rows whose key equals value (compared as strings), as a new list. */
    public synchronized List<Map<String, Object>> filter(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table))
            if (same(row.get(key), value)) out.add(row);
        return out;
    }

    private static boolean same(Object a, Object b) {
        return a == null || b == null ? a == b : String.valueOf(a).equals(String.valueOf(b));
    }

    public synchronized Map<String, Object> user(String userid) {
        return userid == null ? null : find("users", "userid", userid);
    }

    public synchronized Map<String, Object> userByToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    /** Hands out a new token for the user; older tokens stay valid. */
    public synchronized String newToken(Map<String, Object> user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, String.valueOf(user.get("userid")));
        return t;
    }

    /** Monotonic id for new rows. */
    public synchronized int nextId() {
        return ++lastId;
    }

    /** A copy of a row/map, e.g. to reply with without exposing the stored row. */
    public static Map<String, Object> copy(Map<String, Object> row) {
        return row == null ? null : new LinkedHashMap<>(row);
    }

    @Override
    public synchronized String toString() {
        return "Store" + root.keySet();
    }
}
