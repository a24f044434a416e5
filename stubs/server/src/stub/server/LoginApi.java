// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.map;
import static stub.server.StubServer.ok;

import java.util.Map;

/** Area "login" (log in, password mail) plus "abase/visit" (module visit counter). */
public class LoginApi implements Api {
    @Override
    public void register(StubServer s, Store st) {
        s.onPublic("login/log", r -> {
            Map<String, Object> u = st.user(r.p("userid"));
            if (u == null) return fail("用户不存在！");
            if (!String.valueOf(u.get("pwd")).equals(r.p("pwd"))) return fail("密码错误！");
            Object min = st.get("minVersion");
            String version = r.p("version", "");
            if (!version.isEmpty() && min != null && compareVersions(version, min.toString()) < 0)
                return fail("当前版本过低，请更新版本！");
            return map("success", "true", "msg", "登录成功", "token", st.newToken(u),
                    "chatuid", u.get("chatuid"), "chattoken", u.get("chattoken"),
                    "avatar", u.get("avatar"), "nickname", u.get("nickname"));
        });

        s.onPublic("login/sendmail", r -> {
            String code = r.p("code", "");
            Map<String, Object> u = st.user(code);
            return u == null ? fail("用户 " + code + " 不存在") : ok("密码已发送到邮箱 " + u.get("email"));
        });

        s.on("abase/visit", r -> {
            String module = r.p("module", "");
            Map<String, Object> row = st.find("visits", "module", module);
            if (row == null) st.table("visits").add(row = map("module", module, "count", 0));
            row.put("count", ((Number) row.get("count")).intValue() + 1);
            row.put("fid", r.p("fid", ""));
            return ok("");
        });
    }

    /** Compares dotted versions like "V1.2.3" numerically; missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = strip(a), y = strip(b);
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(x, i), num(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static String[] strip(String v) {
        return v.trim().replaceFirst("^[vV]", "").split("\\.");
    }

    private static int num(String[] parts, int i) {
        if (i >= parts.length) return 0;
        String digits = parts[i].replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
