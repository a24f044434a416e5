// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.util.Map;

/**
 * Area "abase", shared parts: read marks (abase/read: table "reads" of userid, ftype, fid; an
 * item is read for a user once marked) and reading points (abase/point: table "readpoints",
 * one count per user and ftype). Other areas ask isRead(...) to fill their "readed" flags.
 */
public class AbaseApi implements Api {
    @Override
    public void register(StubServer s, Store st) {
        s.on("abase/read", r -> {
            Object uid = r.user.get("userid");
            String ftype = r.p("ftype", ""), fid = r.p("fid", "");
            if (row(st, "reads", "userid", uid, "ftype", ftype, "fid", fid) == null)
                st.table("reads").add(map("userid", uid, "ftype", ftype, "fid", fid));
            return ok("");
        });

        s.on("abase/point", r -> {
            Object uid = r.user.get("userid");
            String ftype = r.p("ftype", "");
            Map<String, Object> row = row(st, "readpoints", "userid", uid, "ftype", ftype);
            if (row == null) st.table("readpoints").add(row = map("userid", uid, "ftype", ftype, "count", 0));
            row.put("count", ((Number) row.get("count")).intValue() + 1);
            return ok("");
        });
    }

    /** Whether the user has marked item fid of kind ftype read. */
    public static boolean isRead(Store st, Map<String, Object> user, String ftype, Object fid) {
        return row(st, "reads", "userid", user.get("userid"), "ftype", ftype, "fid", fid) != null;
    }

    /** First row of table whose keys equal the given values (compared as strings), or null. */
    public static Map<String, Object> row(Store st, String table, Object... kv) {
        for (Map<String, Object> row : st.table(table)) {
            boolean all = true;
            for (int i = 0; i + 1 < kv.length && all; i += 2)
                all = String.valueOf(kv[i + 1]).equals(String.valueOf(row.get(String.valueOf(kv[i]))));
            if (all) return row;
        }
        return null;
    }
}
