// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.MotionApi.twoDecimals;
import static stub.server.StubServer.map;
import static stub.server.StubServer.slice;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Area "motion statistics" (MotionStatAPI): a user's totals per sport type, the challenge list
 * ("sportsActions") and the person and unit rankings, all computed from the stored runs (table
 * "runs", filled by the exercise area's upload, see MotionApi: userid, FMOVTYPE 1 walk/2 run/3 ride,
 * FTOTALMILEAGE km, FTIME minutes, FSTATUS 0 = not counted, FSTARTTIME, FRULEID = the challenge).
 */
public class MotionStatApi implements Api {
    @Override
    public void register(StubServer s, Store st) {
        for (Map<String, Object> a : st.table("sportsActions")) EventApi.url(s, a, "FTITLEIMG");

        s.on("MotionStatAPI/GetPersonInTotalSort", r -> {
            String today = LocalDate.now().toString();
            double km = 0, minutes = 0, todayKm = 0;
            int count = 0;
            for (Map<String, Object> run : runs(st, "FMOVTYPE", r.p("ftype", "2"))) {
                if (!v(run, "userid").equals(r.user.get("userid"))) continue;
                km += num(run, "FTOTALMILEAGE");
                minutes += num(run, "FTIME");
                if (v(run, "FSTARTTIME").startsWith(today)) todayKm += num(run, "FTOTALMILEAGE");
                count++;
            }
            return map("success", "true", "msg", "", "FUID", r.user.get("userid"), "FUNAME", r.user.get("name"),
                    "FLC", twoDecimals(km), "FSJ", twoDecimals(minutes / 60), "FCS", String.valueOf(count), "FTODAYLC", twoDecimals(todayKm));
        });

        s.on("MotionStatAPI/GetActivityList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : st.table("sportsActions")) {
                Map<String, Double> people = sums(runs(st, "FRULEID", a.get("FEVEID")), run -> v(run, "userid"));
                Map<String, Object> row = Store.copy(a);
                row.put("FLC", twoDecimals(people.values().stream().mapToDouble(Double::doubleValue).sum()));
                row.put("FRS", String.valueOf(people.size()));
                out.add(row);
            }
            return map("success", "true", "msg", "", "Data", out);
        });

        s.on("MotionStatAPI/GetPersonInActivitySort", r -> {
            Map<String, Double> people = sums(runs(st, "FRULEID", r.p("activityid")), run -> v(run, "userid"));
            double total = people.values().stream().mapToDouble(Double::doubleValue).sum();
            List<Map<String, Object>> rows = new ArrayList<>();
            String mySort = "-";
            for (String uid : people.keySet()) {
                Map<String, Object> u = st.user(uid);
                String sort = String.valueOf(rows.size() + 1);
                if (uid.equals(r.user.get("userid"))) mySort = sort;
                rows.add(map("FUID", uid, "FUNAME", u.get("name"), "FVALUE", twoDecimals(people.get(uid)), "FHIMG", u.get("avatar"),
                        "FNC", u.get("nickname"), "FSEX", u.get("sex"), "FUNITID", u.get("unit"),
                        "FUNITNAME", u.get("unit"), "FSORT", sort));
            }
            double mine = people.getOrDefault(String.valueOf(r.user.get("userid")), 0.0);
            return map("success", "true", "msg", "", "Data", map("FMYGXD",
                    String.format(Locale.ROOT, "%.1f", total == 0 ? 0 : mine * 100 / total), "FMYSORT", mySort, "FMYVALUE", twoDecimals(mine),
                    "PersonSort", slice(rows, r.i("curpage", 1), r.i("pagesize", 50))));
        });

        s.on("MotionStatAPI/GetActivityUnitSort", r -> unitSort(st, runs(st, "FRULEID", r.p("activityid")), r));
        s.on("MotionStatAPI/GetUnitSort", r -> unitSort(st, runs(st, "FMOVTYPE", r.p("ftype", "2")), r));
    }

    /** Units by distance: FSCORE is one point per whole km. */
    private static Map<String, Object> unitSort(Store st, List<Map<String, Object>> runs, Req r) {
        Map<String, Double> units = sums(runs, run -> String.valueOf(st.user(v(run, "userid")).get("unit")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String unit : units.keySet())
            rows.add(map("FUID", unit, "FUNAME", unit, "FVALUE", twoDecimals(units.get(unit)),
                    "FSORT", String.valueOf(rows.size() + 1), "FSCORE", String.valueOf(units.get(unit).intValue())));
        return map("success", "true", "msg", "", "Data", slice(rows, r.i("curpage", 1), r.i("pagesize", 50)));
    }

    /** The counted runs (fstatus not 0) whose key equals value. */
    private static List<Map<String, Object>> runs(Store st, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> run : st.table("runs"))
            if (!v(run, "FSTATUS").equals("0") && v(run, key).equals(String.valueOf(value))) out.add(run);
        return out;
    }

    /** Distance summed per group, largest first. */
    private static Map<String, Double> sums(List<Map<String, Object>> runs, Function<Map<String, Object>, String> group) {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (Map<String, Object> run : runs) sums.merge(group.apply(run), num(run, "FTOTALMILEAGE"), Double::sum);
        Map<String, Double> sorted = new LinkedHashMap<>();
        sums.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed())
                .forEach(e -> sorted.put(e.getKey(), e.getValue()));
        return sorted;
    }

    private static String v(Map<String, Object> run, String key) {
        Object o = run.get(key);
        return o == null ? "" : String.valueOf(o);
    }

    private static double num(Map<String, Object> run, String key) {
        String s = v(run, key);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }
}
