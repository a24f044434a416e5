// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Area "reports and records": my reports (myreport), medical records and exam bookings (tjyy),
 * intervention plans and sport phases (inter), family members (family). Rows belong to the user
 * named by their owner key.
 */
public class ReportApi implements Api {
    @Override
    public void register(StubServer s, Store st) {
        s.on("myreport/myriskassessmentlist", r -> {
            List<Map<String, Object>> rows = mine(st, "riskreports", "userid", r);
            for (Map<String, Object> row : rows) {
                row.put("path", s.baseUrl() + "files/" + row.remove("file"));
                readed(st, r, row, "601", "id");
            }
            return page(rows, r);
        });
        s.on("myreport/myphysicaltestlist", r -> {
            List<Map<String, Object>> rows = mine(st, "physicaltests", "personid", r);
            for (Map<String, Object> row : rows) readed(st, r, row, "603", "pc");
            return page(rows, r);
        });
        s.on("myreport/mymereportlist", r -> all(mine(st, "examreports", "userid", r)));
        s.on("inter/Interusedruglist", r -> all(mine(st, "drugrecords", "userid", r)));
        s.on("tjyy/HospitaldesDateList", r -> all(st.table("examdates")));
        s.on("tjyy/HospitaldesToPreHistoryList", r -> all(mine(st, "examhistory", "userid", r)));
        s.on("tjyy/HospitaldesOrderInfo", r -> {
            for (Map<String, Object> row : mine(st, "examorders", "userid", r))
                if (String.valueOf(row.get("Fdesid")).equals(r.p("fid"))) return map("success", "true", "msg", "", "data", row);
            throw new IllegalArgumentException("没有该次体检的预约信息");
        });
        s.on("inter/Interplaninterlist", r -> page(mine(st, "plans", "Fplanuserid", r), r));
        s.on("inter/Intermovelist", r -> all(mine(st, "movephases", "userid", r)));
        s.on("family/getmyrelationlist", r -> page(mine(st, "familymembers", "userid", r), r));
    }

    /** Copies of the caller's rows of a table, without the owner key unless the app reads it. */
    static List<Map<String, Object>> mine(Store st, String table, String ownerKey, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : st.filter(table, ownerKey, r.user.get("userid"))) {
            Map<String, Object> copy = Store.copy(row);
            copy.remove("userid");
            out.add(copy);
        }
        return out;
    }

    /** Sets "readed" from the caller's read marks of kind ftype. */
    static void readed(Store st, Req r, Map<String, Object> row, String ftype, String idKey) {
        boolean read = AbaseApi.isRead(st, String.valueOf(r.user.get("userid")), ftype, String.valueOf(row.get(idKey)));
        row.put("readed", read ? "1" : "0");
    }

    /** An unpaged list reply. */
    static Map<String, Object> all(List<?> rows) {
        return map("success", "true", "sign", "0", "msg", "", "data", rows);
    }
}
