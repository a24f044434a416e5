// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Area "info": news columns (table "infocolumns"), their items (table "infos", by cid), likes of
 * items (table "likes", one per user, ftype and ftid), comments of items and events (table
 * "comments": ftype, ftid, fname, fdate, fmsg) and HeShun's convenience card (table
 * "convenience"). Stored addresses under /files/ are made full URLs of this server at start.
 */
public class InfoApi implements Api {
    @Override
    public void register(StubServer s, Store st) {
        for (String table : List.of("infos", "convenience"))
            for (Map<String, Object> row : st.table(table))
                for (String key : List.of("xxnr", "url", "webaddress"))
                    if (String.valueOf(row.get(key)).startsWith("/files/"))
                        row.put(key, s.baseUrl() + String.valueOf(row.get(key)).substring(1));

        s.on("info/firstinfo", r -> map("success", "true", "msg", "", "catalog", st.table("infocolumns")));

        // one column's items; readed and dzbs are this user's read mark and like
        s.on("info/infolist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> item : st.filter("infos", "cid", r.p("cid", ""))) {
                Map<String, Object> row = Store.copy(item);
                row.put("readed", AbaseApi.isRead(st, r.user.get("userid"), "102", item.get("xxid")) ? "1" : "0");
                row.put("dzbs", AbaseApi.row(st, "likes", "userid", r.user.get("userid"), "ftype", "2",
                        "ftid", item.get("xxid")) == null ? "0" : "1");
                rows.add(row);
            }
            return StubServer.page(rows, r);
        });

        // a like counts once per user; ftype 2 is an information item, whose dzs rises
        s.on("eventcode/eventappdz", r -> {
            Object uid = r.user.get("userid");
            String ftype = r.p("ftype", ""), ftid = r.p("ftid", "");
            if (AbaseApi.row(st, "likes", "userid", uid, "ftype", ftype, "ftid", ftid) != null)
                throw new IllegalArgumentException("您已经点赞过");
            st.table("likes").add(map("userid", uid, "ftype", ftype, "ftid", ftid, "fmsg", r.p("fmsg", "")));
            Map<String, Object> item = "2".equals(ftype) ? st.find("infos", "xxid", ftid) : null;
            if (item != null) item.put("dzs", ((Number) item.get("dzs")).intValue() + 1);
            return ok("点赞成功");
        });

        // comments of an event (ftype 1) or an information item (ftype 2, whose pls rises), newest first
        s.on("eventcode/eventapppl", r -> {
            String ftype = r.p("ftype", ""), ftid = r.p("ftid", "");
            st.table("comments").add(0, map("ftype", ftype, "ftid", ftid, "fname", r.user.get("name"),
                    "fdate", String.format("%tF %<tR", new Date()), "fmsg", r.p("fmsg", "")));
            Map<String, Object> item = "2".equals(ftype) ? st.find("infos", "xxid", ftid) : null;
            if (item != null) item.put("pls", ((Number) item.get("pls")).intValue() + 1);
            return ok("评论成功");
        });
        s.on("eventcode/eventapppllist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : st.filter("comments", "ftid", r.p("ftid", "")))
                if (c.get("ftype").equals(r.p("ftype", "")))
                    rows.add(map("fname", c.get("fname"), "fdate", c.get("fdate"), "fmsg", c.get("fmsg")));
            return map("success", "true", "msg", "", "data", rows);
        });

        s.on("convenience/list", r -> map("success", "true", "data", st.table("convenience")));
    }
}
