// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Area "steps and points": the users' daily steps (table "steps": userid, date yyyy-MM-dd, steps),
 * the step ranking of units and the points rankings of units and people. Units (table "units":
 * fdwid, fname, parent, rank) form a tree; rank 1 is the top level. A user belongs to the unit
 * named by the user's "unit" and so to every unit above it.
 */
public class StepApi implements Api {
    private static final ObjectMapper JSON = new ObjectMapper();

    @Override
    @SuppressWarnings("unchecked")
    public void register(StubServer s, Store st) {
        // the last seven days: {"Intermovestep":[{Fexamtime,Fpersonid,Fremark,Fsteps},...]}
        s.on("inter/Intermoveopr", r -> {
            Map<String, Object> json = JSON.readValue(r.p("sevenDataJson", "{}"), Map.class);
            for (Map<String, Object> day : (List<Map<String, Object>>) json.getOrDefault("Intermovestep", List.of()))
                day(st, r.user, String.valueOf(day.get("Fexamtime"))).put("steps", num(day.get("Fsteps")));
            return ok("上传成功");
        });
        s.on("inter/todaystep", r -> {
            Map<String, Object> row = day(st, r.user, LocalDate.now().toString());
            row.put("steps", num(r.p("Fsteps", "0")));
            for (String k : new String[]{"Fjourney", "Fconsumekcal", "Fburnfat", "Fremark"})
                row.put(k, r.p(k, ""));
            return ok("上传成功");
        });
        s.on("inter/teamsort", r -> {
            LocalDate[] range = period(r.i("ftype", 2), r.i("fvalue", 1));
            return levels(st, r, u -> steps(st, u, range));
        });
        s.on("eventcode/teamsort", r -> levels(st, r, StepApi::points));
        // people by points: ftype 0 everyone, n the people of the caller's unit at level n
        s.on("eventcode/personunitsort", r -> {
            int level = r.i("ftype", 0);
            return people(st, level, level > 0 ? above(st, unitOf(st, r.user), level) : null);
        });
        // the people of unit pid and of the units under it, by points
        s.on("eventcode/unitpersonsort", r -> {
            Map<String, Object> unit = st.find("units", "fdwid", r.p("pid"));
            return people(st, (int) num(unit.get("rank")), unit);
        });
    }

    /** People by points: everyone at level 0, else those under unit mine at that level. */
    private static Map<String, Object> people(Store st, int level, Map<String, Object> mine) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : st.table("users")) {
            Map<String, Object> unit = unitOf(st, u);
            if (level > 0 && (mine == null || above(st, unit, level) != mine)) continue;
            rows.add(map("fname", u.get("name"), "fdwid", unit == null ? "" : unit.get("fdwid"),
                    "fdwname", u.get("unit"), "fcount", points(u)));
        }
        return map("success", "true", "msg", "", "data", sorted(rows));
    }

    /** The user's row of one day in "steps", made when missing. */
    private static Map<String, Object> day(Store st, Map<String, Object> user, String date) {
        for (Map<String, Object> row : st.filter("steps", "userid", user.get("userid")))
            if (date.equals(row.get("date"))) return row;
        Map<String, Object> row = map("userid", user.get("userid"), "date", date, "steps", 0L);
        st.table("steps").add(row);
        return row;
    }

    /**
     * First and last day of the period asked: ftype 1 today, 2 this week, 3 this month, 4 a year
     * (the year pages send fvalue 1 for last year and 2 for this year).
     */
    private static LocalDate[] period(int ftype, int fvalue) {
        LocalDate today = LocalDate.now();
        LocalDate first = switch (ftype) {
            case 1 -> today;
            case 3 -> today.withDayOfMonth(1);
            case 4 -> today.withDayOfYear(1).plusYears(fvalue - 2);
            default -> today.with(DayOfWeek.MONDAY);
        };
        LocalDate last = switch (ftype) {
            case 1 -> today;
            case 3 -> first.plusMonths(1).minusDays(1);
            case 4 -> first.plusYears(1).minusDays(1);
            default -> first.plusDays(6);
        };
        return new LocalDate[]{first, last};
    }

    private static long steps(Store st, Map<String, Object> user, LocalDate[] range) {
        long sum = 0;
        for (Map<String, Object> row : st.filter("steps", "userid", user.get("userid"))) {
            LocalDate d = LocalDate.parse(String.valueOf(row.get("date")));
            if (!d.isBefore(range[0]) && !d.isAfter(range[1])) sum += num(row.get("steps"));
        }
        return sum;
    }

    private static long points(Map<String, Object> user) {
        return num(user.getOrDefault("points", 0));
    }

    private static long num(Object v) {
        return Double.valueOf(String.valueOf(v)).longValue();
    }

    /** One ranking per level asked in "rank" ("3,2,1"), each paged by pagemax/pagecount. */
    private static Map<String, Object> levels(Store st, Req r, ToLongFunction<Map<String, Object>> value) {
        List<Object> data = new ArrayList<>();
        for (String level : r.p("rank", "1").split(",")) {
            int rank = Integer.parseInt(level.trim());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> unit : st.filter("units", "rank", rank)) {
                long total = 0;
                for (Map<String, Object> u : st.table("users"))
                    if (above(st, unitOf(st, u), rank) == unit) total += value.applyAsLong(u);
                rows.add(map("fdwid", unit.get("fdwid"), "fname", unit.get("fname"), "fcount", total));
            }
            data.add(map("frank", rank + "", "steps",
                    StubServer.slice(sorted(rows), r.i("pagemax", 1), r.i("pagecount", 10))));
        }
        return map("success", "true", "msg", "", "data", data);
    }

    /** Highest fcount first, numbered by fsort; counts become text. */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparingLong(row -> -(long) row.get("fcount")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("fsort", (i + 1) + "");
            rows.get(i).put("fcount", rows.get(i).get("fcount") + "");
        }
        return rows;
    }

    private static Map<String, Object> unitOf(Store st, Map<String, Object> user) {
        return st.find("units", "fname", user.get("unit"));
    }

    /** The unit at the given level that holds unit (unit itself at its own level), or null. */
    private static Map<String, Object> above(Store st, Map<String, Object> unit, int level) {
        while (unit != null && num(unit.get("rank")) > level) unit = st.find("units", "fdwid", unit.get("parent"));
        return unit != null && num(unit.get("rank")) == level ? unit : null;
    }
}
