// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Area "motion": exercise tracking (the /motion API, type + action).
 *
 * Table "moveRank", one row per sport: FTYPE ("1" walk, "2" run, "3" ride), MAX and MIN (slowest
 * and fastest valid pace, minutes per km; MIN a whole number), FMINDIS (shortest run, metres),
 * FMINTIME (shortest run, seconds).
 *
 * Table "runs", one row per submitted run, every value a string:
 *   id, userid          the row and the runner (users.userid)
 *   FMOVTYPE            sport: "1" walk, "2" run, "3" ride
 *   FTOTALMILEAGE       distance in km, e.g. "2.35"
 *   FTIME, FTIMECN      duration in minutes ("12.50") and as the clock showed it ("12:30")
 *   FSTATUS             "1" valid, "0" invalid (bad pace / GPS); invalid runs count in no total
 *   FDATE               day of the run, yyyy-MM-dd (from FSTARTTIME)
 *   FSTARTTIME, FENDTIME yyyy-MM-dd HH:mm:ss
 *   FGPS                the track as sent: [[{"flatitude":"..","flongitude":".."},...]]
 *   FGISIMGURL          full URL of the map image (served under /files/runs/)
 *   FMODE               "0" free, "1" distance challenge, "2" time challenge; FMODESTATUS "1"/"0"
 *                       challenge met or not; FRULEID the challenge id
 *   FPEISPEED, FJUNSPEED, FCALORIE, FREASON, FTIP, FMAPRANK, FLATITUDE, FLONGITUDE, FFROM,
 *   FMARK, FXL          as the app sent them
 */
public class MotionApi implements Api {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String[] SPORTS = {"1", "2", "3"};

    @Override
    public void register(StubServer s, Store st) {
        s.on("MotionAPI/GetMoveRank", r -> map("success", "true", "Data", st.table("moveRank")));

        s.on("MotionAPI/SubmitMotionMove", r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> content = JSON.readValue(r.p("content", "{}"), LinkedHashMap.class);
            Map<String, Object> run = new LinkedHashMap<>();
            int id = st.nextId();
            run.put("id", String.valueOf(id));
            run.put("userid", r.user.get("userid"));
            for (Map.Entry<String, Object> e : content.entrySet())
                run.put(e.getKey().toUpperCase(Locale.ROOT), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            String start = (String) run.getOrDefault("FSTARTTIME", "");
            run.put("FDATE", start.length() >= 10 ? start.substring(0, 10) : LocalDate.now().toString());
            run.put("FGPS", r.p("FGPS", ""));
            String image = (String) run.getOrDefault("FGISIMGURL", "");
            if (!image.isEmpty()) {
                s.putFile("runs/" + id + ".png", Base64.getMimeDecoder().decode(image));
                run.put("FGISIMGURL", s.baseUrl() + "files/runs/" + id + ".png");
            }
            st.table("runs").add(run);
            return StubServer.ok("提交成功");
        });

        s.on("MotionStatAPI/GetPersonMonthData", r -> {
            List<Object> data = new ArrayList<>();
            for (String sport : SPORTS) data.add(sport(st.filter("runs", "userid", r.user.get("userid")), sport));
            return map("success", "true", "Data", data);
        });
    }

    /**
     * One sport's statistics: a Detail per month that has runs, and always the current month,
     * newest first; FMONTHS labels them in the same order. Lists show every run and a month's
     * FTJLS counts its listed runs; kilometres, hours and the sport's FTJLS add up valid runs only.
     */
    private static Map<String, Object> sport(List<Map<String, Object>> all, String sport) {
        List<Map<String, Object>> runs = new ArrayList<>();
        for (Map<String, Object> run : all) if (sport.equals(String.valueOf(run.get("FMOVTYPE")))) runs.add(run);
        runs.sort(Comparator.comparing((Map<String, Object> run) -> String.valueOf(run.get("FSTARTTIME"))).reversed());
        TreeSet<String> months = new TreeSet<>(Comparator.reverseOrder());
        months.add(YearMonth.now().toString());
        for (Map<String, Object> run : runs) months.add(String.valueOf(run.get("FDATE")).substring(0, 7));

        List<Object> details = new ArrayList<>();
        double km = 0, minutes = 0;
        int count = 0;
        for (String month : months) {
            double[] days = new double[YearMonth.parse(month).lengthOfMonth()];
            boolean[] ran = new boolean[days.length];
            List<Object> list = new ArrayList<>();
            double monthKm = 0;
            int monthCount = 0;
            for (Map<String, Object> run : runs) {
                String date = String.valueOf(run.get("FDATE"));
                if (!date.startsWith(month)) continue;
                list.add(Store.copy(run));
                if ("0".equals(String.valueOf(run.get("FSTATUS")))) continue;
                double d = number(run.get("FTOTALMILEAGE"));
                int day = Integer.parseInt(date.substring(8, 10)) - 1;
                days[day] += d;
                ran[day] = true;
                monthKm += d;
                monthCount++;
                minutes += number(run.get("FTIME"));
            }
            List<Object> totals = new ArrayList<>();
            for (int i = 0; i < days.length; i++)
                totals.add(map("FDAY", String.valueOf(i + 1), "FMONTH", month, "FMTYPE", sport, "FTLC", ran[i] ? twoDecimals(days[i]) : ""));
            details.add(map("FMONTH", month, "FMLC", twoDecimals(monthKm), "FTJLS", String.valueOf(list.size()), "FMTYPE", sport,
                    "FTLC", twoDecimals(monthKm), "MonthList", list, "MonthTotal", totals));
            km += monthKm;
            count += monthCount;
        }
        return map("FMONTHS", String.join(",", months), "FMTYPE", sport, "FTJLS", String.valueOf(count),
                "FTLC", twoDecimals(km), "FTSJ", twoDecimals(minutes / 60), "Detail", details);
    }

    private static double number(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String twoDecimals(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
