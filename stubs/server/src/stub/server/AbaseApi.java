// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Area "abase", shared parts: read marks (abase/read: table "reads" of userid, ftype, fid; an
 * item is read for a user once marked), reading points (abase/point: table "readpoints", one
 * count per user and ftype) and the red-point counts computed from the read marks
 * (abase/redcount). Other areas ask isRead(...) to fill their "readed" flags.
 */
public class AbaseApi implements Api {
    /**
     * Red-point codes: code, name, then the items counted (table, id key, owner key or null for
     * items of everyone, ftype of their read marks); codes without a table count 0.
     */
    public static final String[][] CODES = {
            {"10", "资讯", "infos", "xxid", null, "102"},
            {"40", "问卷调查", "surveys", "fid", null, "40"},
            {"601", "风险评估", "riskreports", "id", "userid", "601"},
            {"602", "干预报告"},
            {"603", "体检报告", "physicaltests", "pc", "personid", "603"},
            {"604", "其他报告"},
            {"605", "其他报告"}};

    @Override
    public void register(StubServer s, Store st) {
        s.on("abase/read", r -> {
            Object uid = r.user.get("userid");
            String ftype = r.p("ftype", ""), fid = r.p("fid", "");
            markRead(st, uid, ftype, fid);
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

        s.on("abase/redcount", r -> {
            List<Object> data = new ArrayList<>();
            for (String[] c : CODES)
                data.add(map("code", c[0], "count", String.valueOf(unread(st, r.user.get("userid"), c[0])), "name", c[1]));
            return map("success", "true", "msg", "", "data", data);
        });
    }

    /** Items counted by the red-point code that this user (by userid) has not read. */
    public static int unread(Store st, Object userid, String code) {
        int count = 0;
        for (String[] c : CODES)
            if (c[0].equals(code) && c.length > 2)
                for (Map<String, Object> row : st.table(c[2]))
                    if ((c[4] == null || String.valueOf(userid).equals(String.valueOf(row.get(c[4]))))
                            && !isRead(st, userid, c[5], row.get(c[3]))) count++;
        return count;
    }

    /** The fids this user has marked read with this ftype. */
    public static Set<String> readIds(Store st, Object userid, String ftype) {
        Set<String> ids = new HashSet<>();
        for (Map<String, Object> m : st.filter("reads", "userid", userid))
            if (ftype.equals(String.valueOf(m.get("ftype")))) ids.add(String.valueOf(m.get("fid")));
        return ids;
    }

    /** Adds the user's read mark of ftype and fid unless there is one. */
    static void markRead(Store st, Object userid, String ftype, Object fid) {
        if (!isRead(st, userid, ftype, fid)) st.table("reads").add(map("userid", userid, "ftype", ftype, "fid", fid));
    }

    /** Whether the user (by userid) has marked item fid of kind ftype read. */
    public static boolean isRead(Store st, Object userid, String ftype, Object fid) {
        return row(st, "reads", "userid", userid, "ftype", ftype, "fid", fid) != null;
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
