// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Area "abase": read marks (abase/read, rows {userid, ftype, fid}) and the home page's red-point
 * counts (abase/redcount), each counted from the items this user has not read.
 */
public class AbaseApi implements Api {
    /** Table of read marks. */
    public static final String READS = "reads";

    /** Red-point code -> {name, table of items, item id key, ftype of their read marks}; no table = 0. */
    public static final Map<String, String[]> COUNTED = new LinkedHashMap<>();

    static {
        COUNTED.put("10", new String[]{"资讯", "infos", "xxid", "102"});
        COUNTED.put("40", new String[]{"调查", "surveys", "fid", "40"});
        COUNTED.put("601", new String[]{"风险评估", "riskreports", "id", "601"});
        COUNTED.put("602", new String[]{"健身效能"});
        COUNTED.put("603", new String[]{"体检报告", "physicaltests", "pc", "603"});
        COUNTED.put("604", new String[]{"体式体位"});
        COUNTED.put("605", new String[]{"BMI"});
    }

    @Override
    public void register(StubServer s, Store st) {
        s.on("abase/read", r -> {
            Object user = r.user.get("userid");
            String ftype = r.p("ftype", ""), fid = r.p("fid", "");
            if (!readIds(st, user, ftype).contains(fid))
                st.table(READS).add(map("userid", user, "ftype", ftype, "fid", fid));
            return ok("");
        });

        s.on("abase/redcount", r -> {
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, String[]> e : COUNTED.entrySet())
                data.add(map("code", e.getKey(), "count", String.valueOf(unread(st, r.user.get("userid"), e.getKey())),
                        "name", e.getValue()[0]));
            Map<String, Object> out = ok("");
            out.put("data", data);
            return out;
        });
    }

    /** The fids this user has marked read with this ftype. */
    public static Set<String> readIds(Store st, Object userid, String ftype) {
        Set<String> ids = new HashSet<>();
        for (Map<String, Object> m : st.filter(READS, "userid", userid))
            if (ftype.equals(String.valueOf(m.get("ftype")))) ids.add(String.valueOf(m.get("fid")));
        return ids;
    }

    /** Items of the code's table (rows of other users left out) that this user has not read. */
    public static int unread(Store st, Object userid, String code) {
        String[] c = COUNTED.get(code);
        if (c.length < 4) return 0;
        Set<String> read = readIds(st, userid, c[3]);
        int n = 0;
        for (Map<String, Object> row : st.table(c[1])) {
            boolean mine = !row.containsKey("userid") || String.valueOf(userid).equals(String.valueOf(row.get("userid")));
            if (mine && !read.contains(String.valueOf(row.get(c[2])))) n++;
        }
        return n;
    }
}
