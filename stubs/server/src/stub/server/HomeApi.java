// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.time.MonthDay;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Area "home": the home tab (ads, birthday reminder, shortcut links, weather, AQI, suggestions in
 * table "opinions") and the personal information screen (login/myhomepage and its updates).
 */
public class HomeApi implements Api {
    /** Tables read here; family members (rows with userid and birthday yyyy-MM-dd) belong to the family area. */
    public static final String ADVERTS = "adverts", LINKS = "homelinks", WEATHER = "weather", AQI = "aqi", FAMILY = "familymembers";

    @Override
    public void register(StubServer s, Store st) {
        absolute(s, st.table(ADVERTS), "fpicpath", "flink");
        absolute(s, st.table(LINKS), "link");

        s.on("login/getadvertpiclist", r -> {
            Map<String, Object> out = ok("");
            out.put("fshowtime", String.valueOf(st.get("adShowTime")));
            out.put("data", st.table(ADVERTS));
            return out;
        });

        s.on("login/getbirthdayreminder", r -> {
            String today = MonthDay.now().toString().substring(1);
            boolean birthday = String.valueOf(r.user.get("birthday")).endsWith(today);
            for (Map<String, Object> member : st.filter(FAMILY, "userid", r.user.get("userid")))
                birthday |= String.valueOf(member.get("birthday")).endsWith(today);
            return map("success", "true", "msg", "", "flag", birthday ? "1" : "0");
        });

        s.on("friendlylink/firstlinklist", r -> {
            Set<String> read = AbaseApi.readIds(st, r.user.get("userid"), "701");
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : st.table(LINKS)) {
                Map<String, Object> link = Store.copy(row);
                link.put("readed", read.contains(String.valueOf(row.get("ywid"))) ? "1" : "0");
                data.add(link);
            }
            Map<String, Object> out = ok("");
            out.put("data", data);
            return out;
        });

        s.onPublic("weather", r -> {
            Map<String, Object> city = st.find(WEATHER, "pinyin", r.p("citypinyin"));
            return city == null ? map("errNum", -1, "errMsg", "没有该城市的天气")
                    : map("errNum", 0, "errMsg", "success", "retData", city);
        });

        s.onPublic("aqi", r -> {
            Map<String, Object> city = st.find(AQI, "city", r.p("city"));
            return city == null ? map("errNum", -1, "errMsg", "没有该城市的空气质量")
                    : map("errNum", 0, "errMsg", "success", "retData", map("aqi", city.get("aqi"), "level", city.get("level")));
        });

        s.on("login/myhomepage", r -> {
            Map<String, Object> u = r.user;
            Map<String, Object> out = ok("");
            out.put("data", map("gxqm", u.get("gxqm"), "nc", u.get("nickname"), "sex", u.get("sex"),
                    "lxfs", u.get("lxfs"), "jybh", u.get("jybh"), "xm", u.get("name"), "cph", u.get("cph"),
                    "lxfs2", u.get("lxfs2"), "headimage", u.get("headimage")));
            return out;
        });

        s.on("login/updatemynickname", update("nc", "nickname", "昵称修改成功"));
        s.on("login/updatemypersonsign", update("gxqm", "gxqm", "个性签名修改成功"));
        s.on("login/updatemyheadimage", update("grtx", "headimage", "头像上传成功"));
        s.on("login/updatemyplatenum", update("platenum", "cph", "车牌号修改成功"));
        s.on("login/setinsertphone", update("phone", "lxfs", "电话号码1添加成功"));
        s.on("login/setinsertphone2", update("phone2", "lxfs2", "电话号码2添加成功"));

        // 提建议: the suggestion with its sender and is_action
        s.on("login/savemyopinion", r -> {
            st.table("opinions").add(map("userid", r.user.get("userid"), "fcontent", r.p("fcontent", ""),
                    "is_action", r.p("is_action", "false")));
            return ok("提交成功");
        });
    }

    /** Writes the parameter into the caller's user row. */
    private static StubServer.Handler update(String param, String field, String msg) {
        return r -> {
            r.user.put(field, r.p(param));
            return ok(msg);
        };
    }

    /** Addresses stored as "/files/..." become full addresses of this server. */
    private static void absolute(StubServer s, List<Map<String, Object>> rows, String... keys) {
        for (Map<String, Object> row : rows)
            for (String k : keys)
                if (String.valueOf(row.get(k)).startsWith("/files/"))
                    row.put(k, s.baseUrl() + String.valueOf(row.get(k)).substring(1));
    }
}
