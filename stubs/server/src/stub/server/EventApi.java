// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Area "events": my events (eventcode), the events' QR sign-in/out (qrcode/scan) and the surveys
 * (question: the events' and the home's 调查). Table "events" holds the events under the keys the app
 * reads (FVARCHAR6 id, 7 name, 29 points, ...) plus their sign-in/out codes; "eventUsers" one row per
 * signed-up user (signin, signout, score); "eventVideos" the videos; "eventSurveys" the events'
 * surveys, "surveys" the home's; "surveyAnswers" one row per user and answered survey.
 */
public class EventApi implements Api {
    @Override
    public void register(StubServer s, Store st) {
        for (Map<String, Object> ev : st.table("events")) url(s, ev, "FVARCHAR21");
        for (Map<String, Object> v : st.table("eventVideos")) {
            url(s, v, "ftp");
            url(s, v, "link");
        }

        // status 1: not attended yet (not signed in), 2: attended, 3: all
        s.on("eventcode/eventappquery1", r -> {
            String status = r.p("status", "3");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> ev : st.table("events")) {
                Map<String, Object> mine = mine(st, ev, r);
                boolean attended = mine != null && "1".equals(mine.get("signin"));
                if (status.equals("3") || status.equals("2") == attended) rows.add(item(st, ev, r));
            }
            return page(rows, r);
        });

        s.on("eventcode/eventappquery2", r -> {
            Map<String, Object> ev = event(st, r.p("fpid"));
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> row : st.filter("eventUsers", "eventid", ev.get("FVARCHAR6"))) {
                Map<String, Object> u = st.user((String) row.get("userid"));
                users.add(map("FVARCHAR1", u.get("unit"), "FVARCHAR2", u.get("name"), "FVARCHAR3", u.get("userid"),
                        "FVARCHAR4", u.get("sex"), "FVARCHAR5", u.get("avatar")));
            }
            Map<String, Object> item = item(st, ev, r);
            item.put("FUSERS", users);
            return map("success", "true", "msg", "", "data", List.of(item));
        });

        // status 1 signs up (paying the event's points), status 4 rates the event once
        s.on("eventcode/eventappcz", r -> {
            Map<String, Object> ev = event(st, r.p("fpid"));
            Map<String, Object> mine = mine(st, ev, r);
            switch (r.p("status", "")) {
                case "1" -> {
                    if (mine != null) return fail("您已报名该活动！");
                    int cost = Integer.parseInt(String.valueOf(ev.get("FVARCHAR29")));
                    int have = ((Number) r.user.get("points")).intValue();
                    if (have < cost) return fail("积分不足：报名需要" + cost + "积分，您现有" + have + "积分");
                    r.user.put("points", have - cost);
                    st.table("eventUsers").add(map("eventid", ev.get("FVARCHAR6"), "userid", r.user.get("userid"),
                            "signin", "0", "signout", "0", "score", "-1"));
                    return ok("报名成功");
                }
                case "4" -> {
                    if (mine == null) return fail("您还没有报名该活动！");
                    if (!"-1".equals(mine.get("score"))) return fail("您已评过分了！");
                    mine.put("score", r.p("fvalue"));
                    mine.put("comment", r.p("fmsg", ""));
                    return ok("评分成功");
                }
                default -> {
                    return fail("不支持的操作");
                }
            }
        });

        s.on("qrcode/scan", r -> {
            Map<String, Object> ev = event(st, r.p("id"));
            Map<String, Object> mine = mine(st, ev, r);
            if (mine == null) return fail("您还没有报名该活动！");
            String code = r.p("code", "");
            if (code.equals(ev.get("signincode"))) {
                mine.put("signin", "1");
                return ok("签到成功");
            }
            if (code.equals(ev.get("signoutcode"))) {
                mine.put("signout", "1");
                return ok("签出成功");
            }
            return fail("此二维码无效！");
        });

        s.on("eventcode/videolist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> v : st.filter("eventVideos", "eventid", r.p("id"))) {
                Map<String, Object> row = Store.copy(v);
                row.remove("eventid");
                rows.add(row);
            }
            return page(rows, r);
        });

        // a survey of the home's 调查 ("surveys") or of an event ("eventSurveys"); once the caller has
        // answered it, iscomp "1" and each question's "fanswer"
        s.on("question/getquestiondetail", r -> {
            String fid = r.p("fquestionnameid");
            Map<String, Object> survey = st.find("surveys", "fid", fid);
            if (survey == null) survey = st.find("eventSurveys", "fid", fid);
            if (survey == null) return fail("问卷不存在");
            Map<String, Object> done = answered(st, r, fid);
            Map<String, Object> out = Store.copy(survey);
            out.remove("fid");
            out.remove("ftitle");
            List<Map<String, Object>> data = new ArrayList<>();
            for (Object q : (List<?>) out.remove("questions")) {
                @SuppressWarnings("unchecked") Map<String, Object> row = Store.copy((Map<String, Object>) q);
                if (done != null) row.put("fanswer", String.valueOf(done.get("fanswers")).split(",")[data.size()]);
                data.add(row);
            }
            out.putAll(map("success", "true", "msg", "", "data", data, "iscomp", done != null ? "1" : "0"));
            return out;
        });

        s.on("question/getquestionlist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> sv : st.table("surveys"))
                rows.add(map("fid", sv.get("fid"), "ftitle", sv.get("ftitle"),
                        "iscomp", answered(st, r, sv.get("fid")) != null ? "1" : "0"));
            return map("success", "true", "msg", "", "data", rows);
        });

        // keeps the caller's answers (one option per question, comma-joined) and marks the survey
        // read for the red count "40"
        s.on("question/submitquestion", r -> {
            Object uid = r.user.get("userid");
            String fid = r.p("fquestionnameid", "");
            st.table("surveyAnswers").add(map("userid", uid, "fquestionnameid", fid,
                    "factivityid", r.p("factivityid", ""), "fanswers", r.p("fanswers", "")));
            AbaseApi.markRead(st, uid, "40", fid);
            return ok("提交成功");
        });
    }

    /** The caller's answers to the survey, or null; for the event of "factivityid" when one is given. */
    private static Map<String, Object> answered(Store st, Req r, Object fid) {
        String event = r.p("factivityid");
        return event == null ? AbaseApi.row(st, "surveyAnswers", "userid", r.user.get("userid"), "fquestionnameid", fid)
                : AbaseApi.row(st, "surveyAnswers", "userid", r.user.get("userid"), "fquestionnameid", fid, "factivityid", event);
    }

    /** A seed path "/files/..." becomes a full address of this server. */
    static void url(StubServer s, Map<String, Object> row, String key) {
        Object v = row.get(key);
        if (v instanceof String str && str.startsWith("/files/")) row.put(key, s.baseUrl() + str.substring(1));
    }

    private static Map<String, Object> event(Store st, String id) {
        Map<String, Object> ev = st.find("events", "FVARCHAR6", id);
        if (ev == null) throw new IllegalArgumentException("活动不存在");
        return ev;
    }

    /** The caller's sign-up row for the event, or null. */
    private static Map<String, Object> mine(Store st, Map<String, Object> ev, Req r) {
        for (Map<String, Object> row : st.filter("eventUsers", "eventid", ev.get("FVARCHAR6")))
            if (row.get("userid").equals(r.user.get("userid"))) return row;
        return null;
    }

    /** FVARCHAR1..34 (30 unused) of an event as the caller sees it. */
    private static Map<String, Object> item(Store st, Map<String, Object> ev, Req r) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 1; i <= 34; i++)
            if (i != 30) out.put("FVARCHAR" + i, String.valueOf(ev.getOrDefault("FVARCHAR" + i, "")));
        Map<String, Object> mine = mine(st, ev, r);
        List<Map<String, Object>> joined = st.filter("eventUsers", "eventid", ev.get("FVARCHAR6"));
        double sum = 0;
        int rated = 0;
        for (Map<String, Object> row : joined) {
            double score = Double.parseDouble(String.valueOf(row.get("score")));
            if (score >= 0) {
                sum += score;
                rated++;
            }
        }
        out.put("FVARCHAR3", mine != null ? "1" : "0");
        out.put("FVARCHAR4", mine != null ? mine.get("signin") : "0");
        out.put("FVARCHAR5", mine != null ? mine.get("signout") : "0");
        out.put("FVARCHAR18", String.valueOf(joined.size()));
        out.put("FVARCHAR19", String.valueOf(rated == 0 ? 0 : sum / rated));
        out.put("FVARCHAR20", mine != null ? mine.get("score") : "-1");
        out.put("FVARCHAR34", String.valueOf(r.user.get("points")));
        return out;
    }
}
