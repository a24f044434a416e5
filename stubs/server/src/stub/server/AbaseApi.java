// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Area "abase": read marks (rows user, ftype, fid) and the red-point counts computed from them. */
public class AbaseApi implements Api {
    /**
     * Red-point codes: code, name, then the items counted (table, id key, owner key or null for
     * items of everyone, ftype of their read marks); codes without a table count 0.
     */
    static final String[][] CODES = {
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
            String user = String.valueOf(r.user.get("userid"));
            if (!isRead(st, user, r.p("ftype", ""), r.p("fid", "")))
                st.table("reads").add(map("user", user, "ftype", r.p("ftype", ""), "fid", r.p("fid", "")));
            return ok("");
        });

        s.on("abase/redcount", r -> {
            String user = String.valueOf(r.user.get("userid"));
            List<Object> data = new ArrayList<>();
            for (String[] c : CODES) {
                int count = 0;
                if (c.length > 2)
                    for (Map<String, Object> row : st.table(c[2]))
                        if ((c[4] == null || user.equals(String.valueOf(row.get(c[4]))))
                                && !isRead(st, user, c[5], String.valueOf(row.get(c[3])))) count++;
                data.add(map("code", c[0], "count", String.valueOf(count), "name", c[1]));
            }
            return map("success", "true", "msg", "", "data", data);
        });
    }

    /** Whether the user has marked item fid of kind ftype read. */
    static boolean isRead(Store st, String user, String ftype, String fid) {
        for (Map<String, Object> m : st.filter("reads", "user", user))
            if (ftype.equals(m.get("ftype")) && fid.equals(m.get("fid"))) return true;
        return false;
    }
}
